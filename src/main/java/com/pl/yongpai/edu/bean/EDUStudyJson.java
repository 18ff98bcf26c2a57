/*
 * Read-only holder of a single float score, which is 0 until filled.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class EDUStudyJson extends BaseBean {

    private float score;

    public float getScore() {
        return score;
    }
}
