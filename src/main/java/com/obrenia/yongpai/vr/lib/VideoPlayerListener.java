package com.obrenia.yongpai.vr.lib;

/**
 * 播放监听
 */
public interface VideoPlayerListener {
    /**
     * 准备完毕
     */
    void onPrepared();

    /**
     * 缓存改变
     * @param percent 缓存百分比
     */
    void onBufferingUpdate(int percent);

    /**
     * 发生错误
     * @param what
     * @param extra
     */
    void onError(int what, int extra);

    /**
     * 开始
     */
    void onStart();

    /**
     * 监听播放器信息
     * @param what
     * @param extra
     */
    void onInfo(int what, int extra);

    /**
     * 播放完毕
     */
    void onCompletion();

    /**
     * 视频大小发生变化
     * @param width
     * @param height
     */
    void onVideoSizeChanged(int width, int height);

    /**
     * 跳转完毕
     */
    void onSeekComplete();

}
