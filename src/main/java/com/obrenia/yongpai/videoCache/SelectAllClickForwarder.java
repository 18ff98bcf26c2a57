/*
 * Click listener that passes each click, with its view, to VideoCachingActivity.selectAll. The
 * constructor is private, so instances come only from create.
 */
package com.obrenia.yongpai.videoCache;

import android.view.View;

final class SelectAllClickForwarder implements View.OnClickListener {
    private final VideoCachingActivity activity;

    private SelectAllClickForwarder(VideoCachingActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(VideoCachingActivity activity) {
        return new SelectAllClickForwarder(activity);
    }

    @Override
    public void onClick(View view) {
        activity.selectAll(view);
    }
}
