/*
 * Holds one child comment as an id, its text and the poster's nickname. Each field has a plain
 * getter and setter pair, and the class adds no logic to BaseBean.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class EDUChildCommentDetailJson extends BaseBean {

    private String id;
    private String comment;
    private String nickname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
