package com.obrenia.yongpai.sport.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Forwards pull-state events to SportRepairWayActivity's handler. It is typed to that
 * activity, so the SportRepair listener cannot stand in for it.
 */
final class SportRepairWayPullEventListener
implements PullToRefreshBase.OnPullEventListener {
    private final SportRepairWayActivity activity;

    private SportRepairWayPullEventListener(SportRepairWayActivity activity) {
        this.activity = activity;
    }

    public static PullToRefreshBase.OnPullEventListener create(SportRepairWayActivity activity) {
        return new SportRepairWayPullEventListener(activity);
    }

    @Override
    public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
        this.activity.onPullStateChanged(refreshView, state, mode);
    }
}
