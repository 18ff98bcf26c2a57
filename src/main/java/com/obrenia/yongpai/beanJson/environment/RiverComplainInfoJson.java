/*
 * Holds the detail of one complaint on top of BaseJson: who filed it and when, its text, topic and
 * river, two phone strings, the handling person, state, time and content, two boolean flags and a
 * list of TsImageInfoBean pictures. Each field has one getter and one setter that store and return
 * it unchanged; nothing is derived, checked or converted.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.TsImageInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 环保-我的投诉具体内容
 *
 */
public class RiverComplainInfoJson extends BaseJson {

    private String color;

    private String complainName;

    private String complainTime;

    private String contents;

    /**
     * Field names mix capitalised and lower-case first letters; setters for the capitalised ones
     * assign without this. because the parameter name differs in case, so no shadowing occurs.
     */
    private String HandelPerson;

    private String HandleContent;

    private String HandleState;

    private String HandleTime;

    /**
     * Both boolean flags read false until setIsAnonymous or setIsLocation runs; their getters are
     * named isAnonymous and isLocation, not getIsAnonymous or getIsLocation.
     */
    private boolean IsAnonymous;

    private boolean IsLocation;

    private String location;

    /**
     * Phone and ComplainPhone are two independent strings with their own accessors; setting one
     * leaves the other untouched.
     */
    private String Phone;

    /**
     * The list passed to setPicList is stored as is, so later changes to that list show through
     * getPicList.
     */
    private List<TsImageInfoBean> picList;

    private String RiverName;

    private String topic;

    private String ComplainPhone;

    public String getColor() {
        return color;
    }

    public String getComplainName() {
        return complainName;
    }

    public String getComplainTime() {
        return complainTime;
    }

    public String getContents() {
        return contents;
    }

    public String getHandelPerson() {
        return HandelPerson;
    }

    public String getHandleContent() {
        return HandleContent;
    }

    public String getHandleState() {
        return HandleState;
    }

    public String getHandleTime() {
        return HandleTime;
    }

    public boolean isAnonymous() {
        return IsAnonymous;
    }

    /**
     * Reads the boolean IsLocation, a separate field from the String location that getLocation
     * returns.
     */
    public boolean isLocation() {
        return IsLocation;
    }

    public String getLocation() {
        return location;
    }

    public String getPhone() {
        return Phone;
    }

    public List<TsImageInfoBean> getPicList() {
        return picList;
    }

    public String getRiverName() {
        return RiverName;
    }

    public String getTopic() {
        return topic;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setComplainName(String complainName) {
        this.complainName = complainName;
    }

    public void setComplainTime(String complainTime) {
        this.complainTime = complainTime;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setHandelPerson(String handelPerson) {
        HandelPerson = handelPerson;
    }

    public void setHandleContent(String handleContent) {
        HandleContent = handleContent;
    }

    public void setHandleState(String handleState) {
        HandleState = handleState;
    }

    public void setHandleTime(String handleTime) {
        HandleTime = handleTime;
    }

    public void setIsAnonymous(boolean anonymous) {
        IsAnonymous = anonymous;
    }

    public void setIsLocation(boolean location) {
        IsLocation = location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public void setPicList(List<TsImageInfoBean> picList) {
        this.picList = picList;
    }

    public void setRiverName(String riverName) {
        RiverName = riverName;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getComplainPhone() {
        return ComplainPhone;
    }

    public void setComplainPhone(String complainPhone) {
        ComplainPhone = complainPhone;
    }
}
