/*
 * Plain data holder for one entry of the curInvitation or lastInvitation lists, filled by Gson
 * from the server JSON. Gson binds fields by their exact names, so the mix of camelCase and
 * snake_case names here must match the server keys one for one, and a renamed field reads as its
 * default. Numeric fields default to 0 and strings to null when a key is absent, and nothing in
 * the class checks values. Getters and setters only copy fields.
 */
package com.obrenia.yongpai.invitation.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class InvitationUser extends BaseBean{

    private String addressId;
    private String code;
    /**
     * date_status and status are separate ints, and both read 0 when their key is missing.
     */
    private int date_status;
    private String description;
    /**
     * Held as a float, so a value like 12.5 is stored exactly but 0.1 only approximately; a JSON
     * value that cannot be read as a number makes Gson fail the whole parse, which InvitationApi
     * reports as -1.
     */
    private float freight;
    private String ic;
    private String icon;
    private String label;
    private String labelColor;
    private String name;
    /**
     * need_pay, need_phone and need_post are plain ints, not booleans, so a JSON true or false for
     * any of them would make Gson fail the parse.
     */
    private int need_pay;
    private int need_phone;
    private int need_post;
    private String nickname;
    private String oid;
    private String phone;
    /**
     * rewardId and rewardoptionid share names with fields in InvitationDetail but are filled
     * independently from this entry's own JSON object.
     */
    private String rewardId;
    private String rewardoptionid;
    private String rule;
    private int status;
    private String title;
    private String type;

    public String getAddressId() {
        return addressId;
    }

    public String getCode() {
        return code;
    }

    public int getDate_status() {
        return date_status;
    }

    public String getDescription() {
        return description;
    }

    public float getFreight() {
        return freight;
    }

    public String getIc() {
        return ic;
    }

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public String getName() {
        return name;
    }

    public int getNeed_pay() {
        return need_pay;
    }

    public int getNeed_phone() {
        return need_phone;
    }

    public int getNeed_post() {
        return need_post;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOid() {
        return oid;
    }

    public String getPhone() {
        return phone;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getRewardoptionid() {
        return rewardoptionid;
    }

    public String getRule() {
        return rule;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDate_status(int date_status) {
        this.date_status = date_status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeed_pay(int need_pay) {
        this.need_pay = need_pay;
    }

    public void setNeed_phone(int need_phone) {
        this.need_phone = need_phone;
    }

    public void setNeed_post(int need_post) {
        this.need_post = need_post;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setRewardoptionid(String rewardoptionid) {
        this.rewardoptionid = rewardoptionid;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
