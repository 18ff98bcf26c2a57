package com.pl.yongpai.image;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Bridges pull-to-refresh to paging: each onLastItemVisible() callback asks the helper for its next page.
 */
final class PullRefreshCallback implements PullToRefreshBase.OnLastItemVisibleListener {
    private final PagingListHelper target;

    private PullRefreshCallback(PagingListHelper paramBitmapHelper) {
        this.target = paramBitmapHelper;
    }

    public static PullToRefreshBase.OnLastItemVisibleListener create(PagingListHelper paramBitmapHelper) {
        return new PullRefreshCallback(paramBitmapHelper);
    }

    @Override
    public void onLastItemVisible() {
        this.target.loadNextPage();
    }
}
