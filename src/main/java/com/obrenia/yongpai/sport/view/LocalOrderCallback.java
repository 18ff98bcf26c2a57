/*
 * Callback receiving the loaded list of LocalOrderInfo orders.
 */
package com.obrenia.yongpai.sport.view;

import com.obrenia.yongpai.sport.bean.LocalOrderInfo;

import java.util.List;

public interface LocalOrderCallback {
    void onLocalOrdersLoaded(List<LocalOrderInfo> orders);
}
