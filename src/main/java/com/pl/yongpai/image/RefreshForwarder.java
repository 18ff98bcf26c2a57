/*
 * Refresh listener that hands each pull-to-refresh trigger to PagingListHelper.onRefresh, which
 * resets paging and asks the callback for fresh data.
 */
package com.pl.yongpai.image;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshForwarder implements PullToRefreshBase.OnRefreshListener {
  private final PagingListHelper owner;

  private RefreshForwarder(PagingListHelper owner) {
    this.owner = owner;
  }

  public static PullToRefreshBase.OnRefreshListener create(PagingListHelper owner) {
    return new RefreshForwarder(owner);
  }

  @Override
  public void onRefresh(PullToRefreshBase refreshView) {
    owner.onRefresh(refreshView);
  }
}
