/*
 * Holds three strings, oid, totalPrice and curTime, on top of BaseJson, each with a plain getter
 * and setter.
 */
package com.obrenia.yongpai.beanJson.score.shopzone;

import com.obrenia.yongpai.beanJson.BaseJson;

/** 生成兑换订单
 */
public class GenerateJfOrderJson extends BaseJson {
    private String oid;
    /**
     * Kept as a String, so callers must parse it before any arithmetic.
     */
    private String totalPrice;
    /**
     * Stored as given, with no date parsing.
     */
    private String curTime;
    public String getCurTime() {
        return curTime;
    }
    public String getOid() {
        return oid;
    }
    public String getTotalPrice() {
        return totalPrice;
    }
    public void setCurTime(String curTime) {
        this.curTime = curTime;
    }
    public void setOid(String oid) {
        this.oid = oid;
    }
    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
