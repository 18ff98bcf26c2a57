/*
 * A Runnable that calls SportVenueListActivity.stopRefresh when executed. The factory exposes it
 * only as a Runnable, so callers can pass it to any executor or handler.
 */
package com.obrenia.yongpai.sport.activity;

final class SportVenueListReloadTask
implements Runnable {
    private final SportVenueListActivity activity;

    private SportVenueListReloadTask(SportVenueListActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SportVenueListActivity activity) {
        return new SportVenueListReloadTask(activity);
    }

    @Override
    public void run() {
        this.activity.stopRefresh();
    }
}
