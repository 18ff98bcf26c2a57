/*
 * Click listener that forwards every click, with its View, to onBackClick on the
 * VerificationActity passed to create. The private constructor leaves create as the only way to
 * build one.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

 final class VerificationClickListener implements View.OnClickListener{
    private final VerificationActity activity;

    private VerificationClickListener(VerificationActity activity){
        this.activity=activity;
    }

    public static View.OnClickListener create(VerificationActity activity){
        return new VerificationClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }
}
