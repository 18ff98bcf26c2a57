/*
 * Receives a request's completion via onFinish and its outcome via onResult.
 */
package com.obrenia.yongpai.http;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * 接口请求回调
 */
public interface ApiCallback<T extends BaseJson> {

	void onResult(boolean success, T json);
	void onFinish();
}
