/*
 * Callback receiving the loaded LocalCollectionInfo collections, or a failure message instead.
 */
package com.obrenia.yongpai.sport.view;

import com.obrenia.yongpai.sport.bean.LocalCollectionInfo;

import java.util.List;

public interface CollectionCallback {
    void onCollectionLoaded(List<LocalCollectionInfo> collections);

    void onFailure(String message);
}
