/*
 * Keeps one process-wide wrapper around an IjkMediaPlayer, tracks its own integer state, and
 * forwards the player's callbacks to one weakly held listener. Callers run createPlayer, then
 * setDataSource, then prepare, which calls prepareAsync and sets state 1. onPrepared sets 2 and
 * calls start, which moves to 3 and fires onStart. pause goes from 3 to 4, start resumes from 4,
 * stop leaves 3 or 4 for 5, and prepare may run again from 5. release stops, resets to 0 and drops
 * the player, so createPlayer must run again before reuse.
 */
package com.obrenia.yongpai.vr.lib;

import android.text.TextUtils;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放监听，初始化视频播放器（IjkMediaPlayer）
 */

public class VideoPlayer implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Held weakly and shared by the single instance; once the listener is collected, every
     * callback is silently skipped.
     */
    private static WeakReference<VideoPlayerListener> listener;

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static VideoPlayer instance;

    private VideoPlayer() {

    }

    public static VideoPlayer getInstance() {
        if (instance == null) {
            instance = new VideoPlayer();
        }
        return instance;
    }

    public void setListener(VideoPlayerListener l) {
        if (l == null) {
            listener = null;
        } else {
            listener = new WeakReference<>(l);
        }
    }

    /**
     * Each method checks this value before calling the player, so a call made in the wrong state
     * does nothing instead of reaching IjkMediaPlayer.
     */
    private int state = 0;//播放器状态
    public IjkMediaPlayer player;

    /**
     * 设置VideoUrl
     * @param url
     */
    public void setDataSource(String url) {
        // A null or empty url is ignored, and any exception, including one from calling this
        // before createPlayer, is printed and swallowed.
        if (!TextUtils.isEmpty(url)) {
            try {
                player.setDataSource(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化IjkMediaPlayer
     */
    public void createPlayer() {
        if (player != null) {
            // Any earlier player is released before replacing it, and state returns to 0 so
            // prepare will accept the new one.
            player.release();
        }
        player = new IjkMediaPlayer();
        state = 0;
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 60);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        player.setScreenOnWhilePlaying(true);
        // This object is registered for every callback, so all player events pass through the
        // overrides below before reaching the listener.
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnInfoListener(this);
    }

    /**
     * 前期准备
     */
    public void prepare() {
        if (player != null) {
            // Accepts only a new player (0) or a stopped one (5); a call while preparing or
            // playing is ignored.
            if (state == 0 || state == 5) {
                player.prepareAsync();
                state = 1;
            }
        }
    }

    /**
     * 停止
     */
    public void stop() {
        if (player != null) {
            if (state == 3 || state == 4) {
                player.stop();
                state = 5;
            }
        }
    }

    /**
     * 暂定播放
     */
    public void pause() {
        if (player != null) {
            // Both checks must pass, so a pause while state is 3 but the player reports not
            // playing leaves state unchanged.
            if (player.isPlaying()) {
                if (state == 3) {
                    player.pause();
                    state = 4;
                }
            }
        }
    }

    /**
     * 播放
     */
    public void start() {
        if (player != null) {
            // Example: after onPrepared sets 2, this starts playback, notifies onStart and sets 3;
            // after pause sets 4, the same path resumes.
            if (state == 2 || state == 4) {
                player.start();
                if (listener != null && listener.get() != null) {
                    listener.get().onStart();
                }
                state = 3;
            }
        }
    }

    public void play() {
        start();
    }

    /**
     * 释放
     */
    public void release() {
        // stop only acts in state 3 or 4, and state is then forced to 0 anyway; with no player
        // left, a repeated call only resets state.
        stop();
        state = 0;
        if (player != null) {
            // The surface is detached before the native player is released.
            player.setSurface(null);
            player.release();
        }
        player = null;
    }

    /**
     * 播放器状态
     * @return
     */
    public int getState() {
        return state;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (listener != null && listener.get() != null) {
            listener.get().onBufferingUpdate(percent);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (listener != null && listener.get() != null) {
            listener.get().onCompletion();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (listener != null && listener.get() != null) {
            listener.get().onError(what, extra);
        }
        // Returning true marks the error as handled, so IjkMediaPlayer does not follow it with a
        // completion callback.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (listener != null && listener.get() != null) {
            listener.get().onInfo(what, extra);
        }
        return false;
    }


    @Override
    public void onPrepared(IMediaPlayer mp) {
        // State 2 is set first because start only runs from state 2 or 4. As a result, the
        // listener gets onStart before onPrepared.
        state = 2;
        player.seekTo(100);
        start();
        if (listener != null && listener.get() != null) {
            listener.get().onPrepared();
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (listener != null && listener.get() != null) {
            listener.get().onSeekComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                   int sarNum, int sarDen) {
        if (listener != null && listener.get() != null) {
            listener.get().onVideoSizeChanged(width, height);
        }
    }
}
