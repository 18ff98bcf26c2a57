/*
 * Read-only result pairing an id with a float score; neither field has a setter.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class EDUCommentResultJson extends BaseBean {

    private String id;
    private float score;

    public String getId() {
        return id;
    }

    public float getScore() {
        return score;
    }
}
