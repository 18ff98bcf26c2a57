/*
 * Holds one news entry as addtime, County, newsid, tb and title strings, plus a boolean read flag
 * kept alongside them.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class NewsDynamicInfoBean extends BaseBean {
    private String addtime;
    /**
     * The field keeps its capital C, while its accessors are getCounty and setCounty.
     */
    private String County;
    private String newsid;
    private String tb;
    private String title;
    /**
     * Starts false and changes only through setmDbReadStatus. The getter follows the is-prefix
     * form for booleans, which gives the name ismDbReadStatus.
     */
    private boolean mDbReadStatus = false;

    public String getAddtime() {
        return addtime;
    }

    public String getCounty() {
        return County;
    }

    public String getNewsid() {
        return newsid;
    }

    public String getTb() {
        return tb;
    }

    public String getTitle() {
        return title;
    }

    public boolean ismDbReadStatus() {
        return mDbReadStatus;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setCounty(String County) {
        this.County = County;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setmDbReadStatus(boolean mDbReadStatus) {
        this.mDbReadStatus = mDbReadStatus;
    }
}
