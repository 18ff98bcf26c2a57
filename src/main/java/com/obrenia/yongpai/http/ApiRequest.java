/*
 * Posts a request and maps the response onto the callback: a failure or a non-JSON body yields
 * onResult(false, null); otherwise the body is parsed into the given class and its ret code is
 * classified. Codes come from ApiType, looked up by the class's simple name: a login-required code
 * sends the login broadcast, a success code reports true, and anything else reports false and
 * toasts the server message. onFinish is called before onResult on every path.
 */
package com.obrenia.yongpai.http;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.conf.ApiType;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ta.utdid2.android.utils.StringUtils;

/**
 * 接口请求类
 */
public class ApiRequest<E extends BaseJson> {

	final ApiCallback callback;

	public ApiRequest(ApiCallback callback) {
		this.callback = callback;
	}

	/**
	 * An unknown API name accepts only "0"; otherwise the type's desc holds a comma-separated list
	 * of success codes (e.g. "0,200" accepts 200), and an empty desc falls back to "0".
	 */
	private boolean isSuccessCode(String apiName, String rep) {
		boolean ret = false;
		if (ApiType.parse(apiName).equals(ApiType.Unkown)) {
			// rep: 0 为success
			ret = rep.equals("0");
		} else {
			String code = ApiType.parse(apiName).getDesc();
			if (!StringUtils.isEmpty(code)) {
				String[] codes = code.split(",");
				for (String c : codes) {
					if (c.equals(rep)) {
						ret = true;
						break;
					}
				}
			} else {
				ret = rep.equals("0");
			}
		}
		return ret;
	}

	/**
	 * Login-required codes are read from the type's json field in the same comma-separated form;
	 * unknown types and empty lists never require login.
	 */
	private boolean isLoginRequired(String apiName, String rep) {
		boolean ret = false;
		if (!ApiType.parse(apiName).equals(ApiType.Unkown)) {
			String code = ApiType.parse(apiName).getJson();
			if (!StringUtils.isEmpty(code)) {
				String[] codes = code.split(",");
				for (String c : codes) {
					if (c.equals(rep)) {
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}

	public void send(HttpUtils httpUtils, String url, RequestParams params,
			final Class<? extends E> clz) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String s) {
						callback.onFinish();
						callback.onResult(false, null);
						if (s.startsWith("java.net.SocketTimeoutException")
								|| s.startsWith("java.net.UnknownHostException")) {
						} else if (s.startsWith("org.apache.http.conn.ConnectTimeoutException")) {
						} else {
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						callback.onFinish();
						if (AppUtil.isJsonString(responseInfo.result)) {
							// Declared outside the try so the catch can still pass whatever was
							// obtained: null if parsing threw, or the parsed object if a later
							// step threw.
							BaseJson json = null;
							try {
								json = new Gson().fromJson(
										responseInfo.result, clz);
								String result = json.getRet();
								// Login-required is checked before success, so a code listed in
								// both is treated as needing login.
								if (isLoginRequired(clz.getSimpleName(),
										result)) {
									callback.onResult(false, json);
									AppApplication.sendBroadcastForLogin();
									ToastUtil.showToast(
											AppApplication.getContext(),
											json.getMsg());
								} else if (isSuccessCode(clz.getSimpleName(),
										result)) {
									callback.onResult(true, json);
								} else {
									callback.onResult(false, json);
									ToastUtil.showToast(
											AppApplication.getContext(),
											json.getMsg());
								}
							} catch (Exception e) {
								callback.onResult(false, json);
							}
						} else {
							callback.onResult(false, null);
							ToastUtil.showToast(AppApplication.getContext(),
									"无法解析返回数据");
						}
					}
				});
	}

}
