/*
 * An adapter from the pull-to-refresh library's OnRefreshListener to SportVenueListActivity. It
 * can only be built through create, because the constructor is private.
 */
package com.obrenia.yongpai.sport.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Routes the refresh callback to SportVenueListActivity's handler and passes the triggering
 * view through unchanged.
 */
final class SportVenueListRefreshListener
implements PullToRefreshBase.OnRefreshListener {
    private final SportVenueListActivity activity;

    private SportVenueListRefreshListener(SportVenueListActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the interface type, so callers depend only on OnRefreshListener and not on this
     * class.
     */
    public static PullToRefreshBase.OnRefreshListener create(SportVenueListActivity activity) {
        return new SportVenueListRefreshListener(activity);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        this.activity.onPullRefresh(refreshView);
    }
}
