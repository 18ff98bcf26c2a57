// Stand-in for GSYVideoPlayer (library not served; its player is native ijkplayer): sets a player up. Of the options, the url,
// play tag, callbacks and full-screen lock reach the player; the gesture and animation ones have nothing to act on.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private String url;
    private String playTag;
    private String videoTitle;
    private boolean cacheWithPlay;
    private boolean needLockFull;
    private StandardVideoAllCallBack callBack;
    private LockClickListener lockClickListener;

    /**
     * setIsTouchWiget, setRotateViewAuto, setLockLand, setShowFullAnimation and setSeekRatio drop
     * their argument; in GSYVideoPlayer the builder keeps each value and build passes it on to the
     * player.
     */
    public GSYVideoOptionBuilder setIsTouchWiget(boolean touchWiget) {
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public GSYVideoOptionBuilder setSeekRatio(float seekRatio) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        this.cacheWithPlay = cacheWithPlay;
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    public GSYVideoOptionBuilder setPlayTag(String playTag) {
        this.playTag = playTag;
        return this;
    }

    public GSYVideoOptionBuilder setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public GSYVideoOptionBuilder setLockClickListener(LockClickListener lockClickListener) {
        this.lockClickListener = lockClickListener;
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        player.setUp(url, cacheWithPlay, videoTitle);
        player.setPlayTag(playTag);
        player.setNeedLockFull(needLockFull);
        player.setStandardVideoAllCallBack(callBack);
        player.setLockClickListener(lockClickListener);
    }
}
