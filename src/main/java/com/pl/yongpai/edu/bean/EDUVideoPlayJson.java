/*
 * Holds a play position and a total duration as ints.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class EDUVideoPlayJson extends BaseBean {

    private int playTime, totalTime;

    // the duration is kept in totalTime
    public int getDuration() {
        return totalTime;
    }

    public int getPlayTime() {
        return playTime;
    }

    /**
     * Writes totalTime, so this setter and getDuration expose one property whose name differs from
     * the field's name.
     */
    public void setDuration(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

}
