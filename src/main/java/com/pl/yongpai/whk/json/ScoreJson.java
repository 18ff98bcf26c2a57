/*
 * Holds one user's bonus points balance as a double, which reads 0.0 until set.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class ScoreJson implements Serializable {
    private double whkScore;// 用户有多少微会客红利积分

    public double getWhkScore() {
        return whkScore;
    }

    public void setWhkScore(double whkScore) {
        this.whkScore = whkScore;
    }
    
    
}
