// Stand-in for GSYVideoPlayer (library not served; its player is native ijkplayer): the one current player. There is no decoder,
// so the media player is never prepared.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.utils.StorageUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private final IMediaPlayer mediaPlayer = new IjkMediaPlayer();
    private GSYVideoPlayer listener;
    private String playTag = "";

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public GSYVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYVideoPlayer listener) {
        this.listener = listener;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag == null ? "" : playTag;
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public static void onPause() {
        if (INSTANCE.listener != null) {
            INSTANCE.listener.onVideoPause();
        }
    }

    public static void onResume() {
        if (INSTANCE.listener != null) {
            INSTANCE.listener.onVideoResume();
        }
    }

    /** Deletes the files of the video cache folder. */
    public static void clearAllDefaultCache(Context context) {
        File[] files = StorageUtils.getIndividualCacheDirectory(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
