/*
 * Result handler for the API classes: onSuccess receives the parsed data, and onError receives a
 * code and a message.
 */
package com.obrenia.yongpai.zhukun.callback;

public interface Callback2<T> {
    public void onSuccess(T data);

    public void onError(int ret, String msg);
}
