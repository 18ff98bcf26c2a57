/*
 * Forwards each click, with the clicked view, to the shop mall activity's onBackClick; the
 * listener keeps the activity for as long as it lives.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

/**
 * 将点击事件交给 WhkShopMallActivity 处理
 */
final class ShopMallClickListener implements View.OnClickListener {
    private final WhkShopMallActivity activity;

    private ShopMallClickListener(WhkShopMallActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WhkShopMallActivity activity) {
        return new ShopMallClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
