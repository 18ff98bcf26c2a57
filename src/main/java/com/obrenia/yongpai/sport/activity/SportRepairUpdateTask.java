/*
 * A Runnable that calls SportRepairActivity.onRefreshComplete when executed. The reload task in
 * this package calls onLoadComplete instead.
 */
package com.obrenia.yongpai.sport.activity;

final class SportRepairUpdateTask
implements Runnable {
    private final SportRepairActivity activity;

    private SportRepairUpdateTask(SportRepairActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SportRepairActivity activity) {
        return new SportRepairUpdateTask(activity);
    }

    @Override
    public void run() {
        this.activity.onRefreshComplete();
    }
}
