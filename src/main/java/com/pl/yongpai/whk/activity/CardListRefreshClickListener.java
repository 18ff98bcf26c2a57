/*
 * Click listener that forwards every click, with its View, to onCloseClick on the CardListActivity
 * passed to create. Instances come only from create, because the constructor is private.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

final class CardListRefreshClickListener implements View.OnClickListener{
    private final CardListActivity activity;

    private CardListRefreshClickListener(CardListActivity activity){
        this.activity=activity;
    }

    public static View.OnClickListener create(CardListActivity activity){
        return new CardListRefreshClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onCloseClick(view);
    }
}
