/*
 * Copies three keys of a payment result map into fields. A null map leaves all three null, and
 * only resultStatus has a getter.
 */
package com.obrenia.yongpai.fansd.activity.payapply;

import java.util.Map;

/**
 * 支付渠道返回的结果（resultStatus / result / memo）
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
