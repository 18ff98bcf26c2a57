/*
 * Connects the last-item-visible callback to SportVenueListActivity.loadNextPage, which runs each
 * time the library reports that the end of the list is showing.
 */
package com.obrenia.yongpai.sport.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class SportVenueListLoadMoreListener
implements PullToRefreshBase.OnLastItemVisibleListener {
    private final SportVenueListActivity activity;

    private SportVenueListLoadMoreListener(SportVenueListActivity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so this factory is the only way to obtain an instance.
     */
    public static PullToRefreshBase.OnLastItemVisibleListener create(SportVenueListActivity activity) {
        return new SportVenueListLoadMoreListener(activity);
    }

    @Override
    public void onLastItemVisible() {
        this.activity.loadNextPage();
    }
}
