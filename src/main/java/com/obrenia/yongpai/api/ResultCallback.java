package com.obrenia.yongpai.api;

/**
 * 结果回调
 *
 * @param <T> 数据类型
 */
public interface ResultCallback<T> {
    /**
     * 成功
     *
     * @param data 数据
     */
    void onSuccess(T data);

    /**
     * 失败
     *
     * @param ret 错误码
     * @param msg 错误描述
     */
    void onError(int ret, String msg);
}
