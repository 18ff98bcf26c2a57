/*
 * Wraps an Activity in a click listener that passes each click to CustomTitleBar.onCloseClicked,
 * which finishes the activity; construction goes through create only.
 */
package com.pl.yongpai.widget;

import android.app.Activity;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private final Activity activity;
    public static View.OnClickListener create(Activity activity) {
        return new CloseClickListener(activity);
    }
    private CloseClickListener(Activity activity) {
        this.activity = activity;
    }
    @Override public void onClick(View v) {
        CustomTitleBar.onCloseClicked(activity, v);
    }
}
