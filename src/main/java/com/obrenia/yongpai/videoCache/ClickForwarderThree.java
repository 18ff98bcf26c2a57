package com.obrenia.yongpai.videoCache;

import android.view.View;

/**
 * Built only through create. Each click calls exitEditMode on the held activity with the clicked
 * view.
 */
final class ClickForwarderThree implements View.OnClickListener {
    private final VideoCacheActivity activity;

    private ClickForwarderThree(VideoCacheActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(VideoCacheActivity activity) {
        return new ClickForwarderThree(activity);
    }

    @Override
    public void onClick(View view) {
        activity.exitEditMode(view);
    }
}
