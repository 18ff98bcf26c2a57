/*
 * Holds a single OrdernewspaperPersonBean rather than a list, together with an int total and a
 * long lastModify, on top of BaseJson.
 */
package com.obrenia.yongpai.beanJson.ordernewspaper;

import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperPersonBean;
import com.obrenia.yongpai.beanJson.BaseJson;

/** 报纸订单个人
 */
public class OrdernewspaperPersonJson extends BaseJson {
    private OrdernewspaperPersonBean data;
    private int total;
    /**
     * Kept as a long here, while ScoreMenuJson and the exchange JSON classes store lastModify as a
     * String; defaults to 0 until setLastModify is called.
     */
    private long lastModify;
    public OrdernewspaperPersonBean getData() {
        return data;
    }
    public long getLastModify() {
        return lastModify;
    }
    public int getTotal() {
        return total;
    }
    public void setData(OrdernewspaperPersonBean data) {
        this.data = data;
    }
    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    
}
