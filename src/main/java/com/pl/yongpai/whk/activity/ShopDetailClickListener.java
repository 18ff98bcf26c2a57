/*
 * Forwards each click, with the clicked view, to the shop detail activity's own onClick, so that
 * method decides what the click does for each view.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

/**
 * 将点击事件交给 WhkShopDetailActivity 处理
 */
final class ShopDetailClickListener implements View.OnClickListener {
    private final WhkShopDetailActivity activity;

    private ShopDetailClickListener(WhkShopDetailActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WhkShopDetailActivity activity) {
        return new ShopDetailClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onClick(v);
    }
}
