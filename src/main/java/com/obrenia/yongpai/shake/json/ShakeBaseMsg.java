/*
 * Holds one shake entry as a plain bean: a numeric id, a title, an int status code, an int
 * distance and a latitude/longitude pair, each with a getter and setter. It adds no logic over
 * BaseBean.
 */
package com.obrenia.yongpai.shake.json;

import com.obrenia.yongpai.bean.BaseBean;

public class ShakeBaseMsg extends BaseBean {
    private int id;
    private String title;
    private int status;
    /**
     * Stored as an int, so any fractional part is lost before it reaches this bean.
     */
    private int distance;
    /**
     * The coordinates are kept as doubles, separate from distance, which is not computed from them
     * here.
     */
    private double latitude;
    private double longitude;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
