/*
 * Read-only holder of one int score, which is 0 until filled.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class TotalScoreJson implements Serializable {

    private int score;

    public int getScore() {
        return score;
    }
}
