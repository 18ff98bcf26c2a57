/*
 * Sends GET and POST requests through xUtils' x.http(), putting the parameters in the query string
 * or in the request body. Each call wraps the returned xUtils Cancelable in a RequestHandle so
 * that cancel reaches xUtils. XUtilsCallback adapts xUtils' CommonCallback to HttpCallback, and
 * the one lazily created instance supplies the handler it posts through.
 */
package com.pl.framework.http.impl;

import android.os.Handler;

import com.pl.framework.http.base.HttpCallback;
import com.pl.framework.http.base.HttpClient;
import com.pl.framework.http.base.RequestHandle;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @ClassName: XUtilsHttpClient
 */
public class XUtilsHttpClient implements HttpClient {

	private static XUtilsHttpClient instance;
	private Handler handler;
	/**
	 * Stays null until setUserAgent is called, and is passed to addHeader as it is.
	 */
	private String userAgent;

	private XUtilsHttpClient() {
		// Binds to the Looper of the thread that first calls getInstance; posted callbacks run on
		// that thread.
		this.handler = new Handler();
	}

	public static XUtilsHttpClient getInstance() {
		if (instance == null) {
			instance = new XUtilsHttpClient();
		}
		return instance;
	}

	@Override
	public RequestHandle get(String url, Map<String, Object> params, HttpCallback callback) {
		RequestParams requestParams = new RequestParams(url);
		requestParams.addHeader("User-Agent", userAgent);
		if (params != null) {
			for (String key : params.keySet()) {
				// Each value goes through String.valueOf, so a null value is sent as the text
				// null.
				requestParams.addQueryStringParameter(key, String.valueOf(params.get(key)));
			}
		}

		RequestHandle requestHandle = new RequestHandle();
		requestHandle.setCancelable(x.http().get(requestParams, new XUtilsCallback(callback)));

		return requestHandle;
	}

	@Override
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}


	@Override
	public RequestHandle post(String url, Map<String, Object> params, HttpCallback callback) {
		RequestParams requestParams = new RequestParams(url);
		requestParams.addHeader("User-Agent", userAgent);
		if (params != null) {
			for (String key : params.keySet()) {
				String value = String.valueOf(params.get(key));
				requestParams.addBodyParameter(key, value);
			}
		}
		RequestHandle requestHandle = new RequestHandle();
		requestHandle.setCancelable(x.http().post(requestParams, new XUtilsCallback(callback)));

		return requestHandle;
	}

	/**
	 * An inner, non-static class, so it can post through the outer instance's handler.
	 */
	class XUtilsCallback implements Callback.CommonCallback<String> {


		private HttpCallback callback;

		public XUtilsCallback(HttpCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onCancelled(final Callback.CancelledException cancelledException) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onCancelled(cancelledException);
				}
			});
		}

		@Override
		public void onError(final Throwable throwable, boolean isOnCallback) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onError(throwable);
				}
			});
		}

		@Override
		public void onFinished() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFinished();
				}
			});
		}

		@Override
		public void onSuccess(String result) {
			// Called directly rather than posted, so it runs on whatever thread xUtils uses for
			// onSuccess, unlike the other three callbacks.
			callback.onSuccess(result);
		}
	}
}
