/*
 * Holds a reply's nickname and text. It has no setters, so its private fields can only be set
 * through reflection.
 */
package com.obrenia.yongpai.bean;

public class PersonalCommentChild extends BaseBean {

    private String nickname;
    private String comment;

    public String getNickname() {
        return nickname;
    }

    public String getComment() {
        return comment;
    }
}
