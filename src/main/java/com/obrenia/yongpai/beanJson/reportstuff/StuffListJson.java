/*
 * Holds a list of StuffListBean items and an int total on top of BaseJson, each reached only
 * through its getter and setter.
 */
package com.obrenia.yongpai.beanJson.reportstuff;

import com.obrenia.yongpai.bean.reportstuff.StuffListBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class StuffListJson extends BaseJson {
    private List<StuffListBean>data;
    /**
     * Set independently of data; nothing keeps it equal to the list's size.
     */
    private int total;
    public List<StuffListBean> getData() {
        return data;
    }
    public int getTotal() {
        return total;
    }

    public void setData(List<StuffListBean> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
