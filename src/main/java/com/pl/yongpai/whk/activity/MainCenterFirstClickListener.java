package com.pl.yongpai.whk.activity;

import android.view.View;

/**
 * Forwards each click to onBackClick on the MainCenterActivity that was given to create.
 */
final class MainCenterFirstClickListener implements View.OnClickListener{
    private final MainCenterActivity activity;

    private MainCenterFirstClickListener(MainCenterActivity activity){
        this.activity=activity;
    }

    public static View.OnClickListener create(MainCenterActivity activity){
        return new MainCenterFirstClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }
}
