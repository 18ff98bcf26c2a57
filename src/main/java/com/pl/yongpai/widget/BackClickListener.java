/*
 * Wraps an Activity in a click listener that hands each click to CustomTitleBar.onBackClicked,
 * which finishes that activity; instances come only from create.
 */
package com.pl.yongpai.widget;

import android.app.Activity;
import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private final     Activity activity;
    public static View.OnClickListener create(Activity activity) {
        return new com.pl.yongpai.widget.BackClickListener(activity);
    }
    private  BackClickListener(Activity activity) {
        this.activity = activity;
    }
    @Override public void onClick(View v) {
        CustomTitleBar.onBackClicked(activity, v);
    }}
