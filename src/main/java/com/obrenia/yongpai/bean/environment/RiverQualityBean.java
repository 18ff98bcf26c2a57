/*
 * Holds six string values, ad, gmsy, ph, tmd, zhwr and zl, each paired with a matching _color
 * string, plus a dmOrder string. That makes thirteen fields, each with a plain getter and setter
 * and none parsed here.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class RiverQualityBean extends BaseBean {
    /**
     * Each value and its _color partner are stored independently. Setting ph does not touch
     * ph_color, so callers must set both to keep them in step.
     */
    private String ad;
    /**
     * The color fields are plain Strings with no format check, so a value that a color parser
     * rejects only fails where it is parsed.
     */
    private String ad_color;
    /**
     * dmOrder is text, so sorting by it is lexical unless parsed: as strings, "10" sorts before
     * "9".
     */
    private String dmOrder;
    private String gmsy;
    private String gmsy_color;
    /**
     * ph is a String, so a reading such as "7.2" must be converted before it can be compared
     * numerically with another reading.
     */
    private String ph;
    private String ph_color;
    private String tmd;
    private String tmd_color;
    private String zhwr;
    private String zhwr_color;
    private String zl;
    private String zl_color;

    public String getAd() {
        return ad;
    }

    public String getAd_color() {
        return ad_color;
    }

    public String getDmOrder() {
        return dmOrder;
    }

    public String getGmsy() {
        return gmsy;
    }

    public String getGmsy_color() {
        return gmsy_color;
    }

    public String getPh() {
        return ph;
    }

    public String getPh_color() {
        return ph_color;
    }

    public String getTmd() {
        return tmd;
    }

    public String getTmd_color() {
        return tmd_color;
    }

    public String getZhwr() {
        return zhwr;
    }

    public String getZhwr_color() {
        return zhwr_color;
    }

    public String getZl() {
        return zl;
    }

    public String getZl_color() {
        return zl_color;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setAd_color(String ad_color) {
        this.ad_color = ad_color;
    }

    public void setDmOrder(String dmOrder) {
        this.dmOrder = dmOrder;
    }

    public void setGmsy(String gmsy) {
        this.gmsy = gmsy;
    }

    public void setGmsy_color(String gmsy_color) {
        this.gmsy_color = gmsy_color;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public void setPh_color(String ph_color) {
        this.ph_color = ph_color;
    }

    public void setTmd(String tmd) {
        this.tmd = tmd;
    }

    public void setTmd_color(String tmd_color) {
        this.tmd_color = tmd_color;
    }

    public void setZhwr(String zhwr) {
        this.zhwr = zhwr;
    }

    public void setZhwr_color(String zhwr_color) {
        this.zhwr_color = zhwr_color;
    }

    public void setZl(String zl) {
        this.zl = zl;
    }

    public void setZl_color(String zl_color) {
        this.zl_color = zl_color;
    }
}
