/*
 * Serializable holder of one ad: id, image, title and url. The fields are public, so callers may
 * read or write them directly as well as through the plain getters and setters.
 */
package com.obrenia.yongpai.zhukun.Model;

import java.io.Serializable;

/**
 * 新闻详情页广告
 */
public class DetailADS implements Serializable {
    public String adid;
    public String image;
    public String title;
    public String url;

    public String getAdid() {
        return adid;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
