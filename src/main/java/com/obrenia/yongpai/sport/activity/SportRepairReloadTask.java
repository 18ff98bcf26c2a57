/*
 * A Runnable that calls SportRepairActivity.onLoadComplete when executed. The factory hides the
 * concrete class behind the Runnable type.
 */
package com.obrenia.yongpai.sport.activity;

final class SportRepairReloadTask
implements Runnable {
    private final SportRepairActivity activity;

    private SportRepairReloadTask(SportRepairActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SportRepairActivity activity) {
        return new SportRepairReloadTask(activity);
    }

    @Override
    public void run() {
        this.activity.onLoadComplete();
    }
}
