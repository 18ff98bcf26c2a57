/*
 * Holds one picture news item: a guideimage string, a newsid and a title. Each starts null, has a
 * plain getter and setter, and passes through unchecked.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class PicNewsBean extends BaseBean {
    private String guideimage;
    private String newsid;
    private String title;

    public String getGuideimage() {
        return guideimage;
    }

    public String getNewsid() {
        return newsid;
    }

    public String getTitle() {
        return title;
    }

    public void setGuideimage(String guideimage) {
        this.guideimage = guideimage;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
