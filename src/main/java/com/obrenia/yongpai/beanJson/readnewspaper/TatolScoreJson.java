/*
 * Holds three separate int scores on top of BaseJson; no method combines them, so totalScore is
 * not computed from the other two.
 */
package com.obrenia.yongpai.beanJson.readnewspaper;

import com.obrenia.yongpai.beanJson.BaseJson;

public class TatolScoreJson extends BaseJson {
    /**
     * All three scores default to 0, so an unset value cannot be told apart from a real zero.
     */
    private int totalScore;
    private int yesScore;
    private int curScore;
    
    public int getCurScore() {
        return curScore;
    }
    public int getTotalScore() {
        return totalScore;
    }
    public int getYesScore() {
        return yesScore;
    }
    public void setCurScore(int curScore) {
        this.curScore = curScore;
    }
    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }
    public void setYesScore(int yesScore) {
        this.yesScore = yesScore;
    }
    
    
}
