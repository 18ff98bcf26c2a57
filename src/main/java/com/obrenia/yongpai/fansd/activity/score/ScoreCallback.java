/*
 * Callback that delivers a loaded list of score details, flagged as coming from a pull-to-refresh
 * or not, and passes log messages.
 */
package com.obrenia.yongpai.fansd.activity.score;

import com.obrenia.yongpai.beanJson.score.ScoreDetailBean;

import java.util.List;

public interface ScoreCallback {
    void onDataLoaded(List<ScoreDetailBean> dataList, boolean isPullRefresh);
    void logMessage(String msg);
}
