package com.obrenia.yongpai.fansd.activity.score;

import com.obrenia.yongpai.beanJson.score.ScoreDetailBean;

import java.util.List;

public interface ScoreCallback {
    void onSuccess(List<ScoreDetailBean> dataList, boolean hasMoreData);
    void onError(String msg);
}
