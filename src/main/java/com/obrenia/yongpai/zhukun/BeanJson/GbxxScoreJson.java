/*
 * Wraps a single ScoreBean under data, extending MyBaseJson; the score itself is kept as a String.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

public class GbxxScoreJson extends MyBaseJson {
    private ScoreBean data;

    public ScoreBean getData() {
        return data;
    }

    public void setData(ScoreBean data) {
        this.data = data;
    }
}
