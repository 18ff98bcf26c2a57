/*
 * Holds a list of RewardHistoryBean entries, an int pageTotal and a lastModify string on top of
 * BaseJson, with the same layout as ExchangeHistoryListJson.
 */
package com.obrenia.yongpai.beanJson.score.orders;

import com.obrenia.yongpai.bean.score.orders.RewardHistoryBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class RewardHistoryListJson extends BaseJson {
    private List<RewardHistoryBean>data;
    /**
     * Defaults to 0 until setPageTotal is called, so an unset page count reads the same as an
     * empty result.
     */
    private int pageTotal;
    private String lastModify;
    public List<RewardHistoryBean> getData() {
        return data;
    }

    public String getLastModify() {
        return lastModify;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setData(List<RewardHistoryBean> data) {
        this.data = data;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }
}
