/*
 * Click listener that is bound to one card and one dialog when it is created. Each click calls
 * onOpenCardClick on the CardListActivity with that card, that dialog and the clicked View.
 */
package com.pl.yongpai.whk.activity;

import android.app.Dialog;
import android.view.View;

import com.pl.yongpai.whk.json.CardJson;

final class CardListConfirmClickListener implements View.OnClickListener{
    private final CardListActivity activity;
    /**
     * Fixed at creation, so each card and dialog pair needs its own listener from create.
     */
    private final CardJson card;
    private final Dialog dialog;

    private CardListConfirmClickListener(CardListActivity activity,CardJson card,Dialog dialog){
        this.activity=activity;
        this.card=card;
        this.dialog=dialog;
    }

    public static View.OnClickListener create(CardListActivity activity,CardJson card,Dialog dialog){
        return new CardListConfirmClickListener(activity,card,dialog);
    }

    @Override
    public void onClick(View parameter) {
        activity.onOpenCardClick(card,dialog,parameter);
    }
}
