/*
 * Click listener that forwards each click, with its View, to onHelpClick on the CardListActivity
 * passed to create. The private constructor leaves create as the only way to build one.
 */
package com.pl.yongpai.whk.activity;

import android.view.View;

final class CardListAddClickListener implements View.OnClickListener{
    private final CardListActivity activity;

    private CardListAddClickListener(CardListActivity activity){
        this.activity=activity;
    }

    public static View.OnClickListener create(CardListActivity activity){
        return new CardListAddClickListener(activity);
    }

    @Override
    public void onClick(View parameter) {
        activity.onHelpClick(parameter);
    }
}
