/*
 * Holds a signed-in user's profile and session data: display fields, contact details and real
 * name, score values, the token and two recommend codes. Every field is private, so access goes
 * only through the accessors. All fields are strings except integralMark, and no setter validates
 * its input.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;

public class UserBaceInfo extends BaseBean {
    private String ic;
    private String icon;
    private String mobile;
    private String nickname;
    private String recommendcode;//回报码
    /**
     * score is a string while integralMark is an int; the two are stored separately, and nothing
     * here converts between them or keeps them in step.
     */
    private String score;
    private String sex;
    private String truename;//真实姓名
    /**
     * Uses the same codes that UserTypeMap turns into display labels, so a code missing from that
     * map gets no label there.
     */
    private String type;//用户登录的方式//local-本地,qq-QQ,wx-微信,wb-微博
    private String username;
    /**
     * userid and username are separate strings, and nothing checks that either one is set.
     */
    private String userid;
    /**
     * The token is held as a plain string, with no expiry or validity data kept beside it.
     */
    private String token;
    private int integralMark;
    /**
     * Kept apart from recommendcode; setting one leaves the other unchanged.
     */
    private String otherRecommendcode;//第三方登录回报码(实名认证)

    public String getIc() {
        return ic;
    }

    public String getIcon() {
        return icon;
    }

    public int getIntegralMark() {
        return integralMark;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOtherRecommendcode() {
        return otherRecommendcode;
    }

    public String getRecommendcode() {
        return recommendcode;
    }

    public String getScore() {
        return score;
    }

    public String getSex() {
        return sex;
    }

    public String getToken() {
        return token;
    }

    public String getTruename() {
        return truename;
    }

    public String getType() {
        return type;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIntegralMark(int integralMark) {
        this.integralMark = integralMark;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOtherRecommendcode(String otherRecommendcode) {
        this.otherRecommendcode = otherRecommendcode;
    }

    public void setRecommendcode(String recommendcode) {
        this.recommendcode = recommendcode;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
