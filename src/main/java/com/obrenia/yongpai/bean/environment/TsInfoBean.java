/*
 * Holds one record as nine strings, ID, RiverName, topic, contents, type, color, complainTime,
 * HandleState and tb, plus picList, a list of TsImageInfoBean entries. Each field has a plain
 * getter and setter.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class TsInfoBean extends BaseBean {
    private String color;
    /**
     * complainTime is plain text, so ordering records by time needs parsing first.
     */
    private String complainTime;
    private String contents;
    /**
     * HandleState keeps its capital H; its accessors are getHandleState and setHandleState.
     */
    private String HandleState;
    private String ID;

    /**
     * Null until setPicList is called. A record may carry no pictures, so check for null and for
     * an empty list before reading entries.
     */
    private List<TsImageInfoBean> picList;

    private String RiverName;
    private String tb;
    private String topic;
    private String type;

    public String getColor() {
        return color;
    }

    public String getComplainTime() {
        return complainTime;
    }

    public String getContents() {
        return contents;
    }

    public String getHandleState() {
        return HandleState;
    }

    public String getID() {
        return ID;
    }

    public List<TsImageInfoBean> getPicList() {
        return picList;
    }

    public String getRiverName() {
        return RiverName;
    }

    public String getTb() {
        return tb;
    }

    public String getTopic() {
        return topic;
    }

    public String getType() {
        return type;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setComplainTime(String complainTime) {
        this.complainTime = complainTime;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setHandleState(String HandleState) {
        this.HandleState = HandleState;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list are visible through
     * getPicList.
     */
    public void setPicList(List<TsImageInfoBean> picList) {
        this.picList = picList;
    }

    public void setRiverName(String RiverName) {
        this.RiverName = RiverName;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setType(String type) {
        this.type = type;
    }
}
