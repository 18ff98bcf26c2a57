/*
 * Receives per-video progress updates and whole-list refreshes; VideoCachingActivity implements it
 * to redraw its rows.
 */
package com.obrenia.yongpai.videoCache;

import java.util.List;

public interface CachingCallback {
    public void updateItemProgress(String videoId, long totalSize, long currentSize, String currentSizeStr);

    public void updateItems(List<VideoCacheGbxxBean> updatedList);
}
