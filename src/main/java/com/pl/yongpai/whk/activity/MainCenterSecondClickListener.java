package com.pl.yongpai.whk.activity;

import android.view.View;

/**
 * Despite its name, this calls onMoreButtonClick on the MainCenterActivity for every click.
 */
final class MainCenterSecondClickListener implements View.OnClickListener{
    private final MainCenterActivity activity;

    private MainCenterSecondClickListener(MainCenterActivity activity){
        this.activity=activity;
    }

    public static View.OnClickListener create(MainCenterActivity activity){
        return new MainCenterSecondClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onMoreButtonClick(view);
    }
}
