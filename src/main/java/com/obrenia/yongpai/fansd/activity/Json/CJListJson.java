/*
 * Mutable reply bean with int ret, msg, lastModify and a list of Data id/title pairs. JPMoreJson
 * extends it without adding fields, so both have the same accessors and the same nested Data type.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import java.util.List;

public class CJListJson {
    private int ret;
    private String msg;
    /**
     * lastModify is kept as text and never parsed here.
     */
    private String lastModify;
    private List<Data> data;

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

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Shared by subclasses, so changing it changes JPMoreJson's rows too.
     */
    public static class Data {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
