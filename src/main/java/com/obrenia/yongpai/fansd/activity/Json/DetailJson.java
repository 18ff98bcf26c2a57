/*
 * Reply bean with int ret, msg and a list of DetailData rows. The list stays null if it was never
 * set, and each row keeps its score as a string.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.DetailData;

import java.util.List;

public class DetailJson {
    private int ret;
    private String msg;
    private List<DetailData> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DetailData> getData() {
        return data;
    }

    public void setData(List<DetailData> data) {
        this.data = data;
    }
}
