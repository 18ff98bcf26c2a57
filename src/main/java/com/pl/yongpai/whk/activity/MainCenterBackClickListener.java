/*
 * Click listener that forwards every click, with its View, to onBackClick on the
 * MainCenterActivity passed to create. The private constructor leaves create as the only way to
 * build one.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

final class MainCenterBackClickListener implements View.OnClickListener{
    private final MainCenterActivity activity;

    private MainCenterBackClickListener(MainCenterActivity activity){
        this.activity=activity;
    }

    public static View.OnClickListener create(MainCenterActivity activity){
        return new MainCenterBackClickListener(activity);
    }

    @Override
    public void onClick(View parameter) {
        activity.onBackClick(parameter);
    }
}
