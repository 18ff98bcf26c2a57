/*
 * Pull event listener that passes each state change from PullToRefreshBase to
 * PagingListHelper.onPullEvent, which updates the last-updated label; the raw PullToRefreshBase
 * type lets it call the helper's ListView-typed method.
 */
package com.pl.yongpai.image;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullEventForwarder implements PullToRefreshBase.OnPullEventListener {
  private final PagingListHelper owner;

  private PullEventForwarder(PagingListHelper owner) {
    this.owner = owner;
  }

  public static PullToRefreshBase.OnPullEventListener create(PagingListHelper owner) {
    return new PullEventForwarder(owner);
  }

  @Override
  public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
    owner.onPullEvent(refreshView, state, mode);
  }
}
