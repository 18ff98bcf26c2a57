/*
 * Sport response carrying an order number string next to the inherited return code and message.
 */
package com.obrenia.yongpai.sport.response;

/**
 * 上传订单返回响应
 */
public class SportPutRepairResponse extends BaseSportResponse {
    private String OrderNumber;

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }
}
