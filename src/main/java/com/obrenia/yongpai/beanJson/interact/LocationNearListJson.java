/*
 * Holds a nearby search result: a message, an int status, an int total and a list of
 * LocationNearPoisBean places; it extends BaseBean, not BaseJson, so message and status are its
 * own fields.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.bean.interact.LocationNearPoisBean;

import java.util.List;

/**
 * 地址近距离搜索接口
 *
 */
public class LocationNearListJson extends BaseBean {
    private String message;
    private List<LocationNearPoisBean> results;//附近地点列表
    private int status;
    /**
     * total is an int kept apart from results, so it need not equal results.size(); it reads 0
     * until set.
     */
    private int total;

    public String getMessage() {
        return message;
    }

    public List<LocationNearPoisBean> getResults() {
        return results;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResults(List<LocationNearPoisBean> results) {
        this.results = results;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
