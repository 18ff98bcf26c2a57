/*
 * Holds one int, showAddScore, on top of BaseJson; it reads 0 until setShowAddScore is called.
 */
package com.obrenia.yongpai.beanJson.score;

import com.obrenia.yongpai.beanJson.BaseJson;

public class SignBean extends BaseJson {
    private int showAddScore;

    public int getShowAddScore() {
        return showAddScore;
    }

    public void setShowAddScore(int showAddScore) {
        this.showAddScore = showAddScore;
    }
    
    
}
