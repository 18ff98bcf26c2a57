/*
 * Plain data holder for the detail block of an invitation reply, filled by Gson when
 * InvitationPageJson is parsed. Gson matches JSON keys to these field names directly, since no
 * field carries a SerializedName annotation. Renaming a field such as end_date or rewardoptionid
 * therefore leaves it unset without any error.
 */
package com.obrenia.yongpai.invitation.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class InvitationDetail extends BaseBean {

    /**
     * All date fields stay strings exactly as the server sends them; nothing here parses or checks
     * their format.
     */
    private String description;
    private String end_date;
    private String image;
    private String rewardId;
    private String reward_end_date;
    private String reward_start_date;
    private String rewardoptionid;
    private String rule;
    private String start_date;
    /**
     * A missing status key leaves this at 0, which cannot be told apart from a status of 0 that
     * the server actually sent.
     */
    private int status;
    private String title;

    /**
     * Getters and setters only copy the field; Gson fills the fields directly and does not call
     * the setters.
     */
    public String getDescription() {
        return description;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getImage() {
        return image;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getReward_end_date() {
        return reward_end_date;
    }

    public String getReward_start_date() {
        return reward_start_date;
    }

    public String getRewardoptionid() {
        return rewardoptionid;
    }

    public String getRule() {
        return rule;
    }

    public String getStart_date() {
        return start_date;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setReward_end_date(String reward_end_date) {
        this.reward_end_date = reward_end_date;
    }

    public void setReward_start_date(String reward_start_date) {
        this.reward_start_date = reward_start_date;
    }

    public void setRewardoptionid(String rewardoptionid) {
        this.rewardoptionid = rewardoptionid;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
