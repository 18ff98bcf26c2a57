/*
 * Holds one row of a recommendation list: who added it, when, two counters, a title and the
 * recommended article's id. Fields are package-private, so code outside this package uses the
 * accessors.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;

public class GbRecommentList extends BaseBean {//共读推荐列表实体类

    String addduserid ;//添加用户编号
    String addtime ;//添加时间
    String nickname ;//昵称
    /**
     * These counters are ints starting at 0, and the setters take any value without a check.
     */
    int pinlun ;//评论条数
    int praise;//点赞条数
    String recommendid;//推荐文章的id
    String title;//标题

    public String getAddduserid() {
        return addduserid;
    }

    public String getAddtime() {
        return addtime;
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
