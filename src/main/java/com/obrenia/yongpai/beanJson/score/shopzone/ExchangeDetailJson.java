/*
 * Holds a single ExchangeDetailBean plus two counters, pageTotal and recTotal, on top of BaseJson.
 */
package com.obrenia.yongpai.beanJson.score.shopzone;

import com.obrenia.yongpai.bean.score.shopzone.ExchangeDetailBean;
import com.obrenia.yongpai.beanJson.BaseJson;

public class ExchangeDetailJson extends BaseJson {
    /**
     * A single object rather than a list, even though page and record counts sit beside it.
     */
    private ExchangeDetailBean data;
    private int pageTotal;
    /**
     * Kept separately from pageTotal; neither counter is derived from the other.
     */
    private int recTotal;
    public ExchangeDetailBean getData() {
        return data;
    }
    public int getPageTotal() {
        return pageTotal;
    }
    public int getRecTotal() {
        return recTotal;
    }
    public void setData(ExchangeDetailBean data) {
        this.data = data;
    }
    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }
    public void setRecTotal(int recTotal) {
        this.recTotal = recTotal;
    }
}
