/*
 * Holds one top-level comment: its id, text, poster icon and nickname, time, user type, an int
 * pinlun, its nested child comments and a page number. Every field except time has a setter, so
 * time is read-only from Java callers.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class EDUCommentJson extends BaseBean {

    private String id;
    private String comment;
    private String icon;
    private String nickname;
    private String time;
    private String userType;
    private int pinlun;
    /**
     * Nested child comments; this stays null until it is set, so readers must check before calling
     * getList on it.
     */
    private EDUCommentChildJson child;
    /**
     * Primitive int, so it reads 0 until it is set.
     */
    private int current_PageNo;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTime() {
        return time;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getPinlun() {
        return pinlun;
    }

    public void setPinlun(int pinlun) {
        this.pinlun = pinlun;
    }

    public EDUCommentChildJson getChild() {
        return child;
    }

    public void setChild(EDUCommentChildJson child) {
        this.child = child;
    }

    public int getCurrent_PageNo() {
        return current_PageNo;
    }

    public void setCurrent_PageNo(int current_PageNo) {
        this.current_PageNo = current_PageNo;
    }
}
