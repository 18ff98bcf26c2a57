/*
 * Holds the detail of a shake prize order: the reward title, a description and a start and end
 * time, all stored as strings with plain getters and setters.
 */
package com.obrenia.yongpai.shake.json;

import com.obrenia.yongpai.bean.BaseBean;

public class ShakeOrderDetailJson extends BaseBean {
    private String reward_title;
    private String description;
    /**
     * Both times are stored unparsed, so their format is whatever the source supplies.
     */
    private String start_time;
    private String end_time;

    public String getReward_title() {
        return reward_title;
    }

    public void setReward_title(String reward_title) {
        this.reward_title = reward_title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
