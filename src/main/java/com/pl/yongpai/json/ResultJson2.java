/*
 * Adds a payload of caller-chosen type T and a last-modified string to the inherited error fields.
 */
package com.pl.yongpai.json;

public class ResultJson2<T> extends BaseJson2 {
    /**
     * Protected, so subclasses can read and write both fields directly without the accessors.
     */
    protected T data;
    protected String lastModify;

    public T getData() {
        return this.data;
    }

    public String getLastModify() {
        return this.lastModify;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }
}
