/*
 * Callback for a shake result. The reward arrives inside the server wrapper, error fields
 * included, while scroll entries arrive as a bare list.
 */
package com.obrenia.yongpai.shake.listener;

import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.RewardDetail;
import com.obrenia.yongpai.shake.json.ShakeScroll;

import java.util.List;

/**
 * 摇一摇结果回调
 */

public interface ShakeRewardCallback {

    /**
     * 奖励内容回调
     */
    void onRewardLoaded(BaseJson<RewardDetail> json);

    void onScrollLoaded(List<ShakeScroll> list);

}
