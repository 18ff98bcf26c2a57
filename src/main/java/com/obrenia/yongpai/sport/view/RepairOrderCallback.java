/*
 * Callback receiving the loaded list of LocalRepairOrder orders.
 */
package com.obrenia.yongpai.sport.view;

import com.obrenia.yongpai.sport.bean.LocalRepairOrder;

import java.util.List;

public interface RepairOrderCallback {
    void onLoaded(List<LocalRepairOrder> orders);
}
