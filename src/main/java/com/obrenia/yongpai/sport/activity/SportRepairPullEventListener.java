package com.obrenia.yongpai.sport.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Forwards pull-state events to the activity's handler, and keeps the activity strongly
 * referenced while the pull view holds this listener.
 */
final class SportRepairPullEventListener
implements PullToRefreshBase.OnPullEventListener {
    private final SportRepairActivity activity;

    private SportRepairPullEventListener(SportRepairActivity activity) {
        this.activity = activity;
    }

    public static PullToRefreshBase.OnPullEventListener create(SportRepairActivity activity) {
        return new SportRepairPullEventListener(activity);
    }

    @Override
    public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
        this.activity.onPullStateChanged(refreshView, state, mode);
    }
}
