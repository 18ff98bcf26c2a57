/*
 * Connects the pull-to-refresh list's last-item-visible callback to SportRepairActivity. Each time
 * the library reports the end of the list is showing, the activity's loadMore runs.
 */
package com.obrenia.yongpai.sport.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class SportRepairLoadMoreListener
implements PullToRefreshBase.OnLastItemVisibleListener {
    private final SportRepairActivity activity;

    private SportRepairLoadMoreListener(SportRepairActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the interface type, so callers depend only on OnLastItemVisibleListener.
     */
    public static PullToRefreshBase.OnLastItemVisibleListener create(SportRepairActivity activity) {
        return new SportRepairLoadMoreListener(activity);
    }

    @Override
    public void onLastItemVisible() {
        this.activity.loadMore();
    }
}
