/*
 * Declares what a caching screen can display: a replaced or appended list, size and count figures,
 * per-video pause or resume, and visibility.
 */
package com.obrenia.yongpai.videoCache;

import java.util.List;

public interface CachingView {

    public void showList(List<VideoCacheGbxxBean> list);

    public void appendList(List<VideoCacheGbxxBean> list);

    public void showSize(long downloadSize, long totalSize);

    public void showCount(int count);

    public void pauseVideo(String videoId);

    public void resumeVideo(String videoId);

    public void setVisible(boolean isVisible);
}
