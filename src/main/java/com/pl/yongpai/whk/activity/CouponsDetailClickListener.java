/*
 * Click listener that forwards each click, with its View, to onBackClick on the
 * CouponsDetailActivity given to create. Instances come only from create, because the constructor
 * is private.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

final class CouponsDetailClickListener implements View.OnClickListener{
    private final CouponsDetailActivity activity;

    private CouponsDetailClickListener(CouponsDetailActivity activity){
        this.activity=activity;
    }

    public static View.OnClickListener create(CouponsDetailActivity activity){
        return new CouponsDetailClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }
}
