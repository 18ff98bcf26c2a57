/*
 * Holds a topic's name, image and forward URL as plain mutable strings on top of whatever BaseBean
 * carries. No getter or setter checks or changes its value, and subclasses can read the protected
 * fields directly.
 */
package com.pl.yongpai.news.json;

import com.obrenia.yongpai.bean.BaseBean;

public class TopicDetailBean extends BaseBean {
    protected String   forwardUrl;
    protected String   image;
    protected String   name;

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }
}
