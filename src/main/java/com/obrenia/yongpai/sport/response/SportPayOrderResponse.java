/*
 * Sport response carrying one PayInfo object next to the inherited return code and message.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.sport.bean.PayInfo;

/**
 * 提交支付获取支付串
 */
public class SportPayOrderResponse extends BaseSportResponse {
    private PayInfo Info;

    public PayInfo getInfo() {
        return Info;
    }

    public void setInfo(PayInfo info) {
        Info = info;
    }
}
