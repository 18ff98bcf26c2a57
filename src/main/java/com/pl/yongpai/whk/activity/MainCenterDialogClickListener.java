/*
 * Click listener that holds a MainCenterActivity and a Dialog from create. Each click calls
 * onAppealClick with that dialog and the clicked View, so the activity gets the dialog back along
 * with the click.
 */
package com.pl.yongpai.whk.activity;

import android.app.Dialog;
import android.view.View;

final class MainCenterDialogClickListener implements View.OnClickListener{
    private final MainCenterActivity activity;
    private final Dialog dialog;

    private MainCenterDialogClickListener(MainCenterActivity activity,Dialog dialog){
        this.activity=activity;
        this.dialog=dialog;
    }

    public static View.OnClickListener create(MainCenterActivity activity,Dialog dialog){
        return new MainCenterDialogClickListener(activity,dialog);
    }

    @Override
    public void onClick(View parameter) {
        activity.onAppealClick(dialog,parameter);
    }
}
