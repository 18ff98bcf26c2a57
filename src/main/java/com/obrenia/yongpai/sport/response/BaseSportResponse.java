/*
 * Holds the return code and message that the sport response classes share. Each subclass adds its
 * own payload fields next to them.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 运动场所请求响应父类，增加了RetCode和RetMsg
 */
public class BaseSportResponse extends BaseBean {
    protected String RetCode;
    protected String RetMsg;

    public String getRetCode() {
        return RetCode;
    }

    public String getRetMsg() {
        return RetMsg;
    }

    public void setRetCode(String retCode) {
        RetCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        RetMsg = retMsg;
    }
}
