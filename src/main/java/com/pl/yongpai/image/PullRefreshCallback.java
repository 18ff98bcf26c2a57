package com.pl.yongpai.image;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Bridges pull-to-refresh to paging: each onLastItemVisible() callback asks the helper for its next page.
 */
final class PullRefreshCallback implements PullToRefreshBase.OnLastItemVisibleListener {
    private final PagingListHelper target;

    private PullRefreshCallback(PagingListHelper owner) {
        this.target = owner;
    }

    public static PullToRefreshBase.OnLastItemVisibleListener create(PagingListHelper owner) {
        return new PullRefreshCallback(owner);
    }

    @Override
    public void onLastItemVisible() {
        this.target.loadNextPage();
    }
}
