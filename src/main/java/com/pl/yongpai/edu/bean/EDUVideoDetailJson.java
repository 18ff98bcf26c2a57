/*
 * Holds the detail of one education video: text and URL fields, a list of hot comments, a nested
 * playback object, and int and boolean flags. There is no logic beyond getters and setters.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

//forwardUrl | string | 分享URL
//collection | boolean | 是否收藏
//hot | list | 热门评论列表
//innerUrl | string | 内部URL
//newsId | string | id
//pinlun | int | 评论总数
//play | json | 播放详情
//readonly | int | 是否可读
//subtitle | string | 二级标题
//tag | string | 标签
//title | string | 标题
//type | int | 类型
//videoImage | string | 视频首帧图
//videoUrl | string | 视频地址

public class EDUVideoDetailJson extends BaseBean {

    private String forwardUrl, innerUrl, newsId, subtitle, tag, title, videoImage, videoUrl;

    /**
     * Holds the same EDUCommentJson type that EDUCommentHandler reads and builds.
     */
    private List<EDUCommentJson> hot;

    /**
     * Nested object carrying the play position and the total duration.
     */
    private EDUVideoPlayJson play;

    /**
     * readonly is stored as an int rather than a boolean; all three default to 0.
     */
    private int pinlun, readonly, type;

    /**
     * Read through isCollection, the usual accessor form for a boolean property, and false until
     * set.
     */
    private boolean collection;

    public String getForwardUrl() {
        return forwardUrl;
    }

    public List<EDUCommentJson> getHot() {
        return hot;
    }

    public String getInnerUrl() {
        return innerUrl;
    }

    public String getNewsId() {
        return newsId;
    }

    public int getPinlun() {
        return pinlun;
    }

    public EDUVideoPlayJson getPlay() {
        return play;
    }

    public int getReadonly() {
        return readonly;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTag() {
        return tag;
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

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setHot(List<EDUCommentJson> hot) {
        this.hot = hot;
    }

    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setPinlun(int pinlun) {
        this.pinlun = pinlun;
    }

    public void setPlay(EDUVideoPlayJson play) {
        this.play = play;
    }

    public void setReadonly(int readonly) {
        this.readonly = readonly;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTag(String tag) {
        this.tag = tag;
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
