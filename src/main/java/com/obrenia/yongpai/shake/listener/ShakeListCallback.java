/*
 * Callback pair for a shake-list request: one method gets the loaded list, the other an error
 * message.
 */
package com.obrenia.yongpai.shake.listener;

import com.obrenia.yongpai.shake.json.ShakeListJson;

import java.util.List;

/**
 * 摇一摇列表回调
 */

public interface ShakeListCallback {

    void onListLoaded(List<ShakeListJson> list);

    void onError(String message);
}
