/*
 * Click listener that hands each click, with its View, to onBackClick on the BusinessActivity
 * passed to create. The constructor is private, so create is the only way to get one.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

final class BusinessBackClickListener implements View.OnClickListener{
    private final BusinessActivity activity;

    private BusinessBackClickListener(BusinessActivity activity){
        this.activity=activity;
    }

    public static View.OnClickListener create(BusinessActivity activity){
        return new BusinessBackClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }
}
