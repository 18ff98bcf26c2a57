/*
 * Receives a payment result object, or one of three kinds of text: an error, a warning or a plain
 * message.
 */
package com.pl.yongpai.whk.view;

import com.obrenia.yongpai.fansd.activity.PayNewJson;
import com.pl.yongpai.base.NetworkErrorHandler;

/**
 * 描述:支付的view
 * <p/>
 */
public interface PayView extends NetworkErrorHandler {

    /* 返回支付状态 */
    void showPayResult(PayNewJson payNewJson);

    void showPayError(String message);

    void showPayWarning(String message);

    void showPayMessage(String message);

}
