/*
 * Implements the GSY player callback interface with overrides that ignore the string and varargs
 * they receive. An instance can therefore be passed wherever a StandardVideoAllCallBack is
 * required without reacting to any player event.
 */
package com.obrenia.yongpai.videoplayer;

/**
 * Every method of StandardVideoAllCallBack has an empty body, so calls through an instance
 * have no effect. Each override must stay: if the interface gains a method, this class stops
 * compiling until it is added.
 */
public class NoOpLogger implements com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack {

    /**
     * Each override below has the same shape: a string followed by varargs, both unused, and no
     * return value, so calling them in any order or any number of times has no effect.
     */
    @Override
    public void onPrepared(String s, Object... objects) {

    }

    @Override
    public void onQuitSmallWidget(String s, Object... objects) {

    }

    @Override
    public void onAutoComplete(String s, Object... objects) {

    }

    @Override
    public void onPlayError(String s, Object... objects) {

    }

    @Override
    public void onClickStartError(String s, Object... objects) {

    }

    @Override
    public void onClickStartIcon(String s, Object... objects) {

    }

    @Override
    public void onClickStop(String s, Object... objects) {

    }

    @Override
    public void onClickStopFullscreen(String s, Object... objects) {

    }

    @Override
    public void onClickResume(String s, Object... objects) {

    }

    @Override
    public void onClickResumeFullscreen(String s, Object... objects) {

    }

    @Override
    public void onClickSeekbar(String s, Object... objects) {

    }

    @Override
    public void onEnterFullscreen(String s, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String s, Object... objects) {

    }

    @Override
    public void onEnterSmallWidget(String s, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String s, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekPosition(String s, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekLight(String s, Object... objects) {

    }

    @Override
    public void onStartPrepared(String s, Object... objects) {

    }

    @Override
    public void onClickStartThumb(String s, Object... objects) {

    }

    @Override
    public void onClickBlank(String s, Object... objects) {

    }

    @Override
    public void onClickBlankFullscreen(String s, Object... objects) {

    }
}
