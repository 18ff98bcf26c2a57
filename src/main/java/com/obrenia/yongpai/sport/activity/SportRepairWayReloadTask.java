/*
 * A Runnable that calls SportRepairWayActivity.onRefreshComplete when executed. Unlike the
 * SportRepair reload task, it does not call onLoadComplete.
 */
package com.obrenia.yongpai.sport.activity;

final class SportRepairWayReloadTask
implements Runnable {
    private final SportRepairWayActivity activity;

    private SportRepairWayReloadTask(SportRepairWayActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SportRepairWayActivity activity) {
        return new SportRepairWayReloadTask(activity);
    }

    @Override
    public void run() {
        this.activity.onRefreshComplete();
    }
}
