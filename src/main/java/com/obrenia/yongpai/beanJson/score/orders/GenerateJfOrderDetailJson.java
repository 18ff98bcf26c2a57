/*
 * Holds one GenerateJfOrderDetailBean under the name order rather than data, on top of BaseJson.
 */
package com.obrenia.yongpai.beanJson.score.orders;

import com.obrenia.yongpai.bean.score.orders.GenerateJfOrderDetailBean;
import com.obrenia.yongpai.beanJson.BaseJson;

/** 兑换详情
 */
public class GenerateJfOrderDetailJson extends BaseJson {
    /**
     * Null until setOrder is called.
     */
    private GenerateJfOrderDetailBean order;

    public GenerateJfOrderDetailBean getOrder() {
        return order;
    }

    public void setOrder(GenerateJfOrderDetailBean order) {
        this.order = order;
    }
}
