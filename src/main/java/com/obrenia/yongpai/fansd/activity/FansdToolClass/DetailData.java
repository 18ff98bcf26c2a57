/*
 * Holds one detail row as three strings: type, score and time. Each has a getter and setter, and
 * score stays text, so arithmetic on it needs parsing first.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

public class DetailData {
    private String type;
    private String score;
    private String time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
