/*
 * One entry in a list of collected venues, with the venue id, name, address, images and score held
 * as text. It also has a boolean checked flag that only setChecked changes.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class LocalCollectionInfo extends BaseBean {
    private String account;
    private String address;
    private String img_url;
    private String name;
    /**
     * The score is a String, so sorting or comparing by it needs parsing, and it is null when
     * unset.
     */
    private String score;
    private String score_img_url;
    private String venue_id;
    /**
     * Defaults to false; isChecked() and setChecked form a bean property named "checked", not
     * "isChecked".
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getAccount() {
        return account;
    }

    public String getAddress() {
        return address;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getScore_img_url() {
        return score_img_url;
    }

    public String getVenue_id() {
        return venue_id;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScore_img_url(String score_img_url) {
        this.score_img_url = score_img_url;
    }

    public void setVenue_id(String venue_id) {
        this.venue_id = venue_id;
    }
}
