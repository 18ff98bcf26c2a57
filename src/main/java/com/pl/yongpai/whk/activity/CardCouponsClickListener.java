/*
 * Click listener that forwards every click, with its View, to onBackClick on the
 * CardCouponsListActivity passed to create. Instances come only from create, because the
 * constructor is private.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

final class CardCouponsClickListener implements View.OnClickListener{
    private final CardCouponsListActivity activity;

    private CardCouponsClickListener(CardCouponsListActivity activity){
        this.activity=activity;
    }

    public static View.OnClickListener create(CardCouponsListActivity activity){
        return new CardCouponsClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }
}
