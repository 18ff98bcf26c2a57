package com.pl.yongpai.whk.view;

import android.app.Dialog;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.whk.json.CardJson;
import com.pl.yongpai.whk.json.CardListJson;

/**
 * 描述:卡券的view
 * <p/>
 */
public interface CardView extends NetworkErrorHandler {

    /* 显示卡券列表 */
    void showCardList(CardListJson cards);

    /* 显示错误信息 */
    void showCardError(String error, int recode);

    /* 显示加载状态 */
    void showCardLoading();

    /* 显示卡券状态 */
    void showCardDialog(Dialog dialog, CardJson card);

    /* 消失卡券状态 */
    void dismissCardDialog(Dialog dialog, CardJson card);

}
