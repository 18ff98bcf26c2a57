/*
 * Same wrapper as the single-object reply, except that the payload is a List of T. The data field
 * is null until something assigns it, so callers check it before iterating, as they do with error
 * and errormsg.
 */
package com.obrenia.yongpai.shake.json;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 服务器返回的列表数据
 * 利用泛型T来制定data对应的子类
 */

public class BaseListJson<T> extends BaseBean {

    private int error;
    private String errormsg;

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public int getError() {
        return error;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
}
