/*
 * Generic wrapper for a server reply. It holds an error code, an error message and one payload of
 * type T, each in a plain field with a getter and setter; the caller picks T to match the reply.
 */
package com.obrenia.yongpai.shake.json;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 服务器返回数据,
 * 利用泛型T来制定data对应的子类
 */

public class BaseJson<T> extends BaseBean {

    private int error;
    private String errormsg;
    private T data;

    public T getData() {
        return data;
    }

    public int getError() {
        return error;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
}
