/*
 * Holds a list of OrdernewspaperOrdersBean orders plus an int total, on top of BaseJson; the class
 * only stores what its setters receive and returns it unchanged.
 */
package com.obrenia.yongpai.beanJson.ordernewspaper;

import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperOrdersBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/** 报纸订单
 */
public class OrdernewspaperOrdersJson extends BaseJson {
    /**
     * Null until setData runs, so callers must check for null before iterating; total and the list
     * are set independently and may disagree.
     */
    private List<OrdernewspaperOrdersBean>data;
    private int total;
    public List<OrdernewspaperOrdersBean> getData() {
        return data;
    }
    public int getTotal() {
        return total;
    }
    public void setData(List<OrdernewspaperOrdersBean> data) {
        this.data = data;
    }
    public void setTotal(int total) {
        this.total = total;
    }
}
