/*
 * Forwards every click it receives, with the clicked view, to the pay activity's onBackClicked,
 * whatever view the listener is set on.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

/**
 * 将点击事件交给 WhkPayActivity 处理
 */
final class PayClickListener implements View.OnClickListener {
    private final WhkPayActivity activity;

    private PayClickListener(WhkPayActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WhkPayActivity activity) {
        return new PayClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onBackClicked(v);
    }
}
