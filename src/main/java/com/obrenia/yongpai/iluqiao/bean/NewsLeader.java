/*
 * Plain data holder for one leader entry: an id, a photo string, a position string and a left
 * flag. ZhengWuFragment collects these per page alongside news items and hands the same list to
 * its news list adapter.
 */
package com.obrenia.yongpai.iluqiao.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class NewsLeader extends BaseBean{
    private int id;
    private String photo;
    private String position;
    private boolean isLeft;
    
    public int getId() {
        return id;
    }
    public String getPhoto() {
        return photo;
    }
    public String getPosition() {
        return position;
    }
    public boolean isIsLeft() {
        return isLeft;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setIsLeft(boolean isLeft) {
        this.isLeft = isLeft;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    public void setPosition(String position) {
        this.position = position;
    }
    
}
