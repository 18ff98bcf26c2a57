/*
 * Click listener that forwards each click, with its View, to onBackClick on the ShowListActivity
 * given to create. Instances come only from create, because the constructor is private.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

final class ShowListClickListener implements View.OnClickListener{
    private final ShowListActivity activity;

    private ShowListClickListener(ShowListActivity activity){
        this.activity=activity;
    }

    public static View.OnClickListener create(ShowListActivity activity){
        return new ShowListClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }
}
