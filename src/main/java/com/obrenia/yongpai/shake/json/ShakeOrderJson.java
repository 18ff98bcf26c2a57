/*
 * Holds one shake prize order: a string order id, a title, an image reference, two time strings
 * and an int type code, each with a getter and setter. It adds no logic over BaseBean.
 */
package com.obrenia.yongpai.shake.json;

import com.obrenia.yongpai.bean.BaseBean;

public class ShakeOrderJson extends BaseBean {
    /**
     * Unlike the numeric ids of the other shake beans, the order id is a string.
     */
    private String oid;
    private String title;
    private String image;
    private String time;
    /**
     * This is a second string time beside time, and neither is parsed here.
     */
    private String rewardDate;
    private int type;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRewardDate() {
        return rewardDate;
    }

    public void setRewardDate(String rewardDate) {
        this.rewardDate = rewardDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
