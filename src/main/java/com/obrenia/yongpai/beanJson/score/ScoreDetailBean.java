/*
 * One score detail line holding score, type and time. All three are kept as strings, so a caller
 * must parse score before adding it up.
 */
package com.obrenia.yongpai.beanJson.score;

import com.obrenia.yongpai.bean.BaseBean;

public class ScoreDetailBean extends BaseBean {
    private String score;
    private String type;
    private String time;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
