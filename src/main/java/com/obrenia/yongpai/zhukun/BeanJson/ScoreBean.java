/*
 * Serializable holder for one score kept as a String; the field is protected so subclasses can set
 * it directly.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import java.io.Serializable;

public class ScoreBean implements Serializable{
    protected String score;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
