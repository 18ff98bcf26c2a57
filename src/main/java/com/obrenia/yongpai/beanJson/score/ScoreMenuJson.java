/*
 * Holds a list of ScoreMenuBean entries and a lastModify string on top of BaseJson.
 */
package com.obrenia.yongpai.beanJson.score;

import com.obrenia.yongpai.bean.score.ScoreMenuBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class ScoreMenuJson extends BaseJson {
    private List<ScoreMenuBean>data;
    /**
     * A String here, unlike the long lastModify in OrdernewspaperPersonJson; null until
     * setLastModify is called.
     */
    private String lastModify;
    public List<ScoreMenuBean> getData() {
        return data;
    }
    public String getLastModify() {
        return lastModify;
    }

    public void setData(List<ScoreMenuBean> data) {
        this.data = data;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }
    
}
