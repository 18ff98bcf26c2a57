/*
 * Holds one reply beneath a top-level comment as a plain data object. Every field is public and
 * also has a getter and setter, so callers may use either path. It is Serializable, which is
 * required because a ParentComment carries a list of these and serializing the parent serializes
 * each element too.
 */
package com.obrenia.yongpai.zhukun.Model;

import java.io.Serializable;

/**
 * 二级评论
 */
public class ChildComment implements Serializable{
    public String comment;//评论内容
    /**
     * updatetime and time are kept as raw strings; nothing here parses, compares or orders them.
     */
    public String updatetime;
    public String id;
    public String nickname;
    public String time;
    public String type;//类型：local,wx,qq,wb
    public String icon;
    /**
     * sign, parise and is_top are ints that read 0 until set, so a stored 0 cannot be told apart
     * from a value that was never filled in.
     */
    public int sign;
    public int parise;
    public int is_top;

    public String getComment() {
        return comment;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getIs_top() {
        return is_top;
    }

    public String getNickname() {
        return nickname;
    }

    public int getParise() {
        return parise;
    }

    public int getSign() {
        return sign;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setParise(int parise) {
        this.parise = parise;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
