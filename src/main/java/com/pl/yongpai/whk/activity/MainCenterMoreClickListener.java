/*
 * Bridges a view's click to the activity. create is the only way to get an instance, since the
 * constructor is private. Each listener keeps a reference to its activity for as long as the view
 * holds it.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

/**
 * Calls onMoreButtonClick on the MainCenterActivity for every click.
 */
final class MainCenterMoreClickListener implements View.OnClickListener{
    private final MainCenterActivity activity;

    private MainCenterMoreClickListener(MainCenterActivity activity){
        this.activity=activity;
    }

    public static View.OnClickListener create(MainCenterActivity activity){
        return new MainCenterMoreClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onMoreButtonClick(view);
    }
}
