/*
 * One entry of the score menu: title and subtitle text, an image, a url and a tag string.
 */
package com.obrenia.yongpai.bean.score;

import com.obrenia.yongpai.bean.BaseBean;

public class ScoreMenuBean extends BaseBean {
    private String title;
    private String subTitle;
    /**
     * The image is kept as a string reference, not as a loaded picture.
     */
    private String image;
    private String url;
    /**
     * tag is a free string; nothing in this class limits its values.
     */
    private String tag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
