/*
 * Subclasses VideoPlayer to expose three of its calls under other names; each method passes
 * straight through to one inherited call.
 */
package com.pl.yongpai.widget.video;

import android.app.Activity;

import com.obrenia.yongpai.videoplayer.VideoPlayer;

/**
 * The list video player (VideoPlayer) under the names VideoPlayerHelper uses.
 */
public class ListVideoManager extends VideoPlayer {

    public ListVideoManager(Activity activity) {
        super(activity);
    }

    public void setPlayPosition(int position) {
        // Keeps the current play tag and changes only the position.
        setPlayPositionAndTag(position, getPlayTag());
    }

    public void smallToNormal() {
        smallVideoToNormal();
    }

    public void reset() {
        releaseAll();
    }
}
