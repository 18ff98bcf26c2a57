/*
 * Holds one line of the recent exchange log in its only field, msg.
 */
package com.obrenia.yongpai.bean.score.shopzone;

import com.obrenia.yongpai.bean.BaseBean;

public class ExchangeRecentLogBean extends BaseBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
