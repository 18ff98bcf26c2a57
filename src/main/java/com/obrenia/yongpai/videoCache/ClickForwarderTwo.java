package com.obrenia.yongpai.videoCache;

import android.view.View;

/**
 * Built only through create. Each click calls selectAll on the held activity with the clicked
 * view.
 */
final class ClickForwarderTwo implements View.OnClickListener {
    private final VideoCacheActivity activity;

    private ClickForwarderTwo(VideoCacheActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(VideoCacheActivity activity) {
        return new ClickForwarderTwo(activity);
    }

    @Override
    public void onClick(View view) {
        activity.selectAll(view);
    }
}
