/*
 * Carries one news item as strings for newsid, title, time, tb1 and url, ints for modeType and
 * pinglun, and a boxed enablebodyurl. Each field has a plain getter and setter.
 */
package com.obrenia.yongpai.bean;

public class TopicNews extends BaseBean {
    /**
     * A boxed Integer, so it stays null when never set, while the int fields default to 0. It and
     * url are protected, so subclasses can reach them without accessors.
     */
    protected Integer enablebodyurl;

    private int modeType;
    private String newsid;
    /**
     * A plain int, so it reads 0 both when the source sent 0 and when it was never set.
     */
    private int pinglun;
    private String tb1;
    private String time;
    private String title;
    protected String url;

    public Integer getEnablebodyurl() {
        return enablebodyurl;
    }

    public int getModeType() {
        return modeType;
    }

    public String getNewsid() {
        return newsid;
    }

    public int getPinglun() {
        return pinglun;
    }

    public String getTb1() {
        return tb1;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setEnablebodyurl(Integer enablebodyurl) {
        this.enablebodyurl = enablebodyurl;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setPinglun(int pinglun) {
        this.pinglun = pinglun;
    }

    public void setTb1(String tb1) {
        this.tb1 = tb1;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
