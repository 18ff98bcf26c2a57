package com.pl.yongpai.image;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Bridges pull-to-refresh to paging: each a() callback asks the helper for its next page.
 */
final class PullRefreshCallback implements PullToRefreshBase.a {
    private final PagingListHelper target;

    private PullRefreshCallback(PagingListHelper paramBitmapHelper) {
        this.target = paramBitmapHelper;
    }

    public static PullToRefreshBase.a create(PagingListHelper paramBitmapHelper) {
        return new PullRefreshCallback(paramBitmapHelper);
    }

    @Override
    public void a() {
        this.target.loadNextPage();
    }
}
