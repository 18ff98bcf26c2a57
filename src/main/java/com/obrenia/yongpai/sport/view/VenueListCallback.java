/*
 * Delivers dictionary items, a venue list with its total count and maximum distance, and a
 * two-level DictItem tree given as parent items and sub-lists.
 */
package com.obrenia.yongpai.sport.view;

import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.bean.VenueItem;

import java.util.List;

/**
 * 体育馆列表数据回调
 */
public interface VenueListCallback {
    void onDictLoaded(List<DictItem> items);

    void onVenuesLoaded(int totalCount, int maxDistance, List<VenueItem> venues);

    void onDictTreeLoaded(List<DictItem> parent, List<List<DictItem>> sub);
}
