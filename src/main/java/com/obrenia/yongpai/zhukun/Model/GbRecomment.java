/*
 * Holds one recommended article with its adder, add time, counters, title and full body text, as
 * private fields behind accessors. It has every field of GbRecommentList and adds body; the two
 * types are unrelated, so moving data between them means copying the shared fields by hand.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 共读推荐列表
 */
public class GbRecomment extends BaseBean{
    private String addtime;//添加时间
    private String addduserid;//添加用户ID
    /**
     * pinlun and praise are ints that read 0 until set; the setters accept any value, negatives
     * included.
     */
    private int pinlun;//评论数
    private String recommendid;//推荐文章ID
    private String title;
    private int praise;//点赞数
    /**
     * body is stored and returned exactly as given, with no trimming or length limit.
     */
    private String body;
    private String nickname;

    public String getAddduserid() {
        return addduserid;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getBody() {
        return body;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPinlun() {
        return pinlun;
    }

    public int getPraise() {
        return praise;
    }

    public String getRecommendid() {
        return recommendid;
    }

    public String getTitle() {
        return title;
    }

    public void setAddduserid(String addduserid) {
        this.addduserid = addduserid;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPinlun(int pinlun) {
        this.pinlun = pinlun;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setRecommendid(String recommendid) {
        this.recommendid = recommendid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
