/*
 * Click listener that forwards each click, with its View, to onBackClick on the WhkAppealActivity
 * given to create. Instances come only from create, because the constructor is private.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

final class WhkAppealClickListener implements View.OnClickListener{
    private final WhkAppealActivity activity;

    private WhkAppealClickListener(WhkAppealActivity activity){
        this.activity=activity;
    }

    public static View.OnClickListener create(WhkAppealActivity activity){
        return new WhkAppealClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }
}
