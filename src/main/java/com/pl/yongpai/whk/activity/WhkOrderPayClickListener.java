/*
 * Click listener that forwards every click, with its View, to onBackClicked on the
 * WhkOrderPayActivity passed to create. The private constructor leaves create as the only way to
 * build one.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

final class WhkOrderPayClickListener implements View.OnClickListener{
    private final WhkOrderPayActivity activity;

    private WhkOrderPayClickListener(WhkOrderPayActivity activity){
        this.activity=activity;
    }

    public static View.OnClickListener create(WhkOrderPayActivity activity){
        return new WhkOrderPayClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClicked(view);
    }
}
