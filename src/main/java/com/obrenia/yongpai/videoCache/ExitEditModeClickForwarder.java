/*
 * Click listener that passes each click, with its view, to VideoCachingActivity.exitEditMode. The
 * constructor is private, so instances come only from create.
 */
package com.obrenia.yongpai.videoCache;

import android.view.View;

final class ExitEditModeClickForwarder implements View.OnClickListener {
    private final VideoCachingActivity activity;

    private ExitEditModeClickForwarder(VideoCachingActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(VideoCachingActivity activity) {
        return new ExitEditModeClickForwarder(activity);
    }

    @Override
    public void onClick(View view) {
        activity.exitEditMode(view);
    }
}
