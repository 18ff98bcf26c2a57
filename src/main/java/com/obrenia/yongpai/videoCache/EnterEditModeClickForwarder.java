/*
 * Click listener that passes each click, with its view, to VideoCachingActivity.enterEditMode. The
 * constructor is private, so instances come only from the static create factory.
 */
package com.obrenia.yongpai.videoCache;

import android.view.View;

final class EnterEditModeClickForwarder implements View.OnClickListener {
    private final VideoCachingActivity activity;

    private EnterEditModeClickForwarder(VideoCachingActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(VideoCachingActivity activity) {
        return new EnterEditModeClickForwarder(activity);
    }

    @Override
    public void onClick(View view) {
        activity.enterEditMode(view);
    }
}
