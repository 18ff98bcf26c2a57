/*
 * Forwards each click to the shop record activity's onBackClick; the private constructor leaves
 * create as the only way to build one, and create returns the plain interface type.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

/**
 * 将点击事件交给 WhkShopRecordActivity 处理
 */
final class ShopRecordClickListener implements View.OnClickListener {
    private final WhkShopRecordActivity activity;

    private ShopRecordClickListener(WhkShopRecordActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WhkShopRecordActivity activity) {
        return new ShopRecordClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
