/*
 * Records one like as a commentId, newsId and userId, plus an is_praise state and an int id.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 赞
 */
public class Praise extends BaseBean {
    private String commentId;
    /**
     * id is a plain int with no key annotation in this class.
     */
    private int id;
    /**
     * is_praise starts false, so a new Praise reads as not liked until setIs_praise(true) is
     * called.
     */
    private boolean is_praise;
    private String newsId;
    private String userId;

    public String getCommentId() {
        return commentId;
    }

    public int getId() {
        return id;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean is_praise() {
        return is_praise;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
