/*
 * Holds a list of ExchangeRecentLogBean entries and a lastModify string on top of BaseJson.
 */
package com.obrenia.yongpai.beanJson.score.shopzone;

import com.obrenia.yongpai.bean.score.shopzone.ExchangeRecentLogBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/** 积分兑换最新记录
 */
public class ExchangeRecentLogJson extends BaseJson {
    private List<ExchangeRecentLogBean> data;
    /**
     * A String like the other score lists; null until setLastModify is called.
     */
    private String lastModify;

    public List<ExchangeRecentLogBean> getData() {
        return data;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setData(List<ExchangeRecentLogBean> data) {
        this.data = data;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }
}
