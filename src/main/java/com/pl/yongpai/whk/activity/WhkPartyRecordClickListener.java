/*
 * Click listener that forwards each click, with its View, to onBackClicked on the
 * WhkPartyRecordActivity given to create. Instances come only from create, because the constructor
 * is private.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

 final class WhkPartyRecordClickListener implements View.OnClickListener{
    private final WhkPartyRecordActivity activity;

    private WhkPartyRecordClickListener(WhkPartyRecordActivity activity){
        this.activity=activity;
    }

    public static View.OnClickListener create(WhkPartyRecordActivity activity){
        return new WhkPartyRecordClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClicked(view);
    }
}
