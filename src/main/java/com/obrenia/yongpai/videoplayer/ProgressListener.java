/*
 * Callback contract that reports progress for a URI and exposes a VideoPlayer.
 */
package com.obrenia.yongpai.videoplayer;

public interface ProgressListener {
    void onProgress(String uri, int current, int max, int percent);
    VideoPlayer getTracker();
}
