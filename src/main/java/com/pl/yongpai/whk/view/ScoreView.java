/*
 * Receives score data as a detail object or as a bare int, tagged messages, and calls to show or
 * hide loading.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.whk.json.ScoreJson;

/**
 * 描述:获取消费者积分的view
 * <p/>
 */
public interface ScoreView extends NetworkErrorHandler{

    void showScoreDetail(ScoreJson score);

    void showScore(int score);

    void showScoreMessage(int tag, String message);

    void showScoreLoading();

    void hideScoreLoading();

}
