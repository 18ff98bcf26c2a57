/*
 * Serializable holder for an integer error value and its message text; both stay 0 and null until
 * their setters are called.
 */
package com.obrenia.yongpai.JobPart.JsonBean;

import java.io.Serializable;

public class NewBaseJson implements Serializable{
    private int error;

    private String errormsg;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
}
