/*
 * Pairs the list of guide entries with a page of video items in one response object.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class EDUNewsJson extends BaseBean {

    private List<EDUGuideJson> guides;

    private EDUVideoPageJson videos;

    public List<EDUGuideJson> getGuides() {
        return guides;
    }

    public EDUVideoPageJson getVideos() {
        return videos;
    }

    public void setGuides(List<EDUGuideJson> guides) {
        this.guides = guides;
    }

    public void setVideos(EDUVideoPageJson videos) {
        this.videos = videos;
    }
}
