package com.obrenia.yongpai.sport.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Routes the library's refresh callback to the activity's handler and passes the triggering
 * view through unchanged.
 */
final class SportRepairRefreshListener
implements PullToRefreshBase.OnRefreshListener {
    private final SportRepairActivity activity;

    private SportRepairRefreshListener(SportRepairActivity activity) {
        this.activity = activity;
    }

    public static PullToRefreshBase.OnRefreshListener create(SportRepairActivity activity) {
        return new SportRepairRefreshListener(activity);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        this.activity.onPullRefresh(refreshView);
    }
}
