/*
 * Connects the last-item-visible callback to SportRepairWayActivity.loadMore, which runs each time
 * the library reports that the end of the list is showing.
 */
package com.obrenia.yongpai.sport.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class SportRepairWayLoadMoreListener
implements PullToRefreshBase.OnLastItemVisibleListener {
    private final SportRepairWayActivity activity;

    private SportRepairWayLoadMoreListener(SportRepairWayActivity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so this factory is the only way to obtain an instance.
     */
    public static PullToRefreshBase.OnLastItemVisibleListener create(SportRepairWayActivity activity) {
        return new SportRepairWayLoadMoreListener(activity);
    }

    @Override
    public void onLastItemVisible() {
        this.activity.loadMore();
    }
}
