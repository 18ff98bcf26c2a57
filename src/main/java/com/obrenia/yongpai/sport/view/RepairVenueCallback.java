/*
 * Callback receiving a loaded range of RepairVenue entries with its start index and total count.
 * It also receives a two-level DictItem tree, given as parent items plus a list of sub-lists.
 */
package com.obrenia.yongpai.sport.view;

import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.bean.RepairVenue;

import java.util.List;

public interface RepairVenueCallback {
    void onRepairVenuesLoaded(int loadFromIndex, int totalCount, List<RepairVenue> venues);

    void onRepairDictTreeLoaded(List<DictItem> parent, List<List<DictItem>> sub);
}
