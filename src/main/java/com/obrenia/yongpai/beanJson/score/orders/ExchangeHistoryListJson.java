/*
 * Holds a list of ExchangeHistoryBean entries, an int pageTotal and a lastModify string on top of
 * BaseJson. Its fields match RewardHistoryListJson apart from the element type.
 */
package com.obrenia.yongpai.beanJson.score.orders;

import com.obrenia.yongpai.bean.score.orders.ExchangeHistoryBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class ExchangeHistoryListJson extends BaseJson {
    private List<ExchangeHistoryBean>data;
    /**
     * A page count rather than a record count; it defaults to 0, unlike ExchangeListJson, where it
     * starts at -1.
     */
    private int pageTotal;
    /**
     * Null until setLastModify is called.
     */
    private String lastModify;
    public List<ExchangeHistoryBean> getData() {
        return data;
    }

    public String getLastModify() {
        return lastModify;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setData(List<ExchangeHistoryBean> data) {
        this.data = data;
    }
    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }
    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }
}
