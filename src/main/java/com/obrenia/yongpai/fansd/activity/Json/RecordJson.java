/*
 * Reply bean with int ret, msg and a list of RecordData rows. The list is null until it is set,
 * and ret reads 0 if unset.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.RecordData;

import java.util.List;

public class RecordJson {
    private int ret;
    private String msg;
    private List<RecordData> data;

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

    public List<RecordData> getData() {
        return data;
    }

    public void setData(List<RecordData> data) {
        this.data = data;
    }
}
