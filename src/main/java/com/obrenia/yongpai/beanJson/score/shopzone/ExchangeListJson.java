/*
 * Holds a list of ExchangeListItemBean entries, a page count, a record count and a lastModify
 * string on top of BaseJson.
 */
package com.obrenia.yongpai.beanJson.score.shopzone;

import com.obrenia.yongpai.bean.score.shopzone.ExchangeListItemBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class ExchangeListJson extends BaseJson {
    private List<ExchangeListItemBean> data; // 积分列
    /**
     * Starts at -1 instead of 0, so until setPageTotal is called a caller can tell a missing count
     * from a real count of 0; recTotal has no such marker and starts at 0.
     */
    private int pageTotal = -1; // 页数
    private int recTotal; // 记录数
    private String lastModify;

    public List<ExchangeListItemBean> getData() {
        return data;
    }

    public String getLastModify() {
        return lastModify;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public int getRecTotal() {
        return recTotal;
    }

    public void setData(List<ExchangeListItemBean> data) {
        this.data = data;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setRecTotal(int recTotal) {
        this.recTotal = recTotal;
    }
}
