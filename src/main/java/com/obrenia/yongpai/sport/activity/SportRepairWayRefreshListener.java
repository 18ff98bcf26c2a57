/*
 * An adapter from the pull-to-refresh library's OnRefreshListener to SportRepairWayActivity. It
 * can only be built through create, because the constructor is private.
 */
package com.obrenia.yongpai.sport.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Routes the refresh callback to SportRepairWayActivity's handler and passes the triggering
 * view through unchanged.
 */
final class SportRepairWayRefreshListener
implements PullToRefreshBase.OnRefreshListener {
    private final SportRepairWayActivity activity;

    private SportRepairWayRefreshListener(SportRepairWayActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the interface type, so callers depend only on OnRefreshListener and not on this
     * class.
     */
    public static PullToRefreshBase.OnRefreshListener create(SportRepairWayActivity activity) {
        return new SportRepairWayRefreshListener(activity);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        this.activity.onPullRefresh(refreshView);
    }
}
