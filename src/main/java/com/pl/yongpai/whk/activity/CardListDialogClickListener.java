/*
 * Click listener that is bound to one CardJson and one Dialog by create. Each click calls
 * onConfirmBind on the CardListActivity with that card, that dialog and the clicked View.
 */
package com.pl.yongpai.whk.activity;

import android.app.Dialog;
import android.view.View;

import com.pl.yongpai.whk.json.CardJson;

final class CardListDialogClickListener implements View.OnClickListener{
    private final CardListActivity activity;
    /**
     * Final and set once, so a listener always confirms the same card it was built with.
     */
    private final CardJson card;
    private final Dialog dialog;

    private CardListDialogClickListener(CardListActivity activity,CardJson card,Dialog dialog){
        this.activity=activity;
        this.card=card;
        this.dialog=dialog;
    }

    public static View.OnClickListener create(CardListActivity activity,CardJson card,Dialog dialog){
        return new CardListDialogClickListener(activity,card,dialog);
    }

    @Override
    public void onClick(View view) {
        activity.onConfirmBind(card,dialog,view);
    }
}
