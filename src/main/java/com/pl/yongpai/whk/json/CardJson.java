/*
 * Mutable card record holding a number, name, type, icon, a url, a boxed status and an apply flag,
 * each with a setter.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class CardJson implements Serializable {

    private String cardNo;
    private String cardName;
    private String cardType;
    private String icon;
    private String url;
    /**
     * Boxed, so it reads null when unset rather than 0, and unboxing it into an int then throws a
     * NullPointerException.
     */
    private Integer status;
    /**
     * Primitive, so it reads false until it is set.
     */
    private boolean apply;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    /**
     * cardType has a setter but no getter, so Java callers can write it but never read it back.
     */
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }
}
