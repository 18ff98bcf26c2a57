/*
 * Holds one shake activity for a list: a numeric id, a title, an image reference, an int status
 * code and start and end times. It adds no logic over BaseBean.
 */
package com.obrenia.yongpai.shake.json;

import com.obrenia.yongpai.bean.BaseBean;

public class ShakeListJson extends BaseBean {
    private int id;
    private String title;
    private String image;
    private int status;
    /**
     * The start and end times are kept as the strings received. Nothing here parses or compares
     * them, so callers must handle the format themselves.
     */
    private String start_time;
    private String end_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
