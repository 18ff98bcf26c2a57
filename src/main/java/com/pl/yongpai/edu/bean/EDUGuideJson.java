/*
 * Holds one guide entry as plain strings for text, images, colors and video, plus two int codes.
 * Every member is a getter or setter with no logic.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class EDUGuideJson extends BaseBean {

    /**
     * Colors, duration and ids are kept as unparsed strings; none are parsed or checked here.
     */
    private String duration, guideImage, labelColor, newsId, subtitle, tag, textColor, title, videoImage, videoUrl;

    /**
     * Both default to 0 when never set.
     */
    private int labelType, type;

    public String getDuration() {
        return duration;
    }

    public String getGuideImage() {
        return guideImage;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public int getLabelType() {
        return labelType;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTag() {
        return tag;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setGuideImage(String guideImage) {
        this.guideImage = guideImage;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

}
