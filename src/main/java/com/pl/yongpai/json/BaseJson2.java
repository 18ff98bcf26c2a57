/*
 * Holds an integer error code and an error message as a plain mutable bean, adding them to what
 * BaseBean provides.
 */
package com.pl.yongpai.json;

import com.obrenia.yongpai.bean.BaseBean;

public class BaseJson2 extends BaseBean {
    private int error;
    private String errormsg;

    public int getError() {
        return this.error;
    }

    public String getErrormsg() {
        return this.errormsg;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
}
