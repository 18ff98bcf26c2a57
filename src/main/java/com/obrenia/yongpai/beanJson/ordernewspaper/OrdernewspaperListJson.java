/*
 * Holds one page of OrdernewspaperBean records and an int total, alongside whatever BaseJson
 * carries; each value is only read or written through its own getter and setter.
 */
package com.obrenia.yongpai.beanJson.ordernewspaper;

import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class OrdernewspaperListJson extends BaseJson {
    /**
     * Null until setData is called; total is stored separately and never computed from this list's
     * size.
     */
    private List<OrdernewspaperBean> data ;
    private int total;
    public List<OrdernewspaperBean> getData() {
        return data;
    }
    public int getTotal() {
        return total;
    }

    public void setData(List<OrdernewspaperBean> data) {
        this.data = data;
    }
    public void setTotal(int total) {
        this.total = total;
    }
}
