/*
 * Sends GET and POST requests through OkHttp and hands the results back to an HttpCallback through
 * a Handler. get builds a query string and post builds a form body. Both attach the stored
 * User-Agent, pass the Request to enqueue, and wrap the returned Call in a RequestHandle so that
 * cancel reaches OkHttp. One lazily created instance shares a client with 10-second connect and
 * read timeouts. Transport failures and non-2xx statuses both end in onError; this class calls
 * only onSuccess and onError.
 */
package com.pl.framework.http.impl;

import android.net.Uri;
import android.os.Handler;

import com.pl.framework.http.base.HttpCallback;
import com.pl.framework.http.base.HttpClient;
import com.pl.framework.http.base.RequestHandle;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpClientImpl implements HttpClient {

	private static OkHttpClientImpl instance;
	private OkHttpClient client;
	private Handler handler;
	private String userAgent = "";

	public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

	/**
	 * new Handler() binds to the Looper of the thread that first calls getInstance, so the
	 * callbacks run on that thread; a thread with no Looper makes the constructor throw.
	 */
	private OkHttpClientImpl() {
		this.client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS)
				.build();
		handler = new Handler();
	}

	public static OkHttpClientImpl getInstance() {
		if (instance == null) {
			instance = new OkHttpClientImpl();
		}
		return instance;
	}

	private Call enqueue(final HttpCallback callback, final Request request) {
		Call call = client.newCall(request);
		// OkHttp invokes this callback on its worker threads, so every result is re-posted through
		// the handler.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(e);
					}
				});
			}

			@Override
			public void onResponse(final Call call, final Response response) throws IOException {
				// The body is read here on the worker thread, because string() blocks; only the
				// finished text is posted.
				if (response.isSuccessful()) {
					final String body = response.body().string();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(body);
						}
					});
				} else {
					// For example, a 404 reaches onError as an IOException whose message is
					// "404,url=" followed by the request URL.
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(new IOException(response.code() + ",url=" + call.request().url().toString()));
						}
					});
				}
			}
		});
		return call;
	}

	private RequestBody buildFormBody(Map<String, Object> params) {
		// For example, {a=1} gives charset=utf-8&a=1. The charset field is sent even when params
		// is null or empty, and a null value is sent as the text null.
		FormBody.Builder builder = new FormBody.Builder().addEncoded("charset", "utf-8");
		if (params != null) {
			for (String key : params.keySet()) {
				builder.add(key, String.valueOf(params.get(key)));
			}
		}
		return builder.build();
	}


	@Override
	public RequestHandle get(String url, Map<String, Object> params, HttpCallback callback) {
		StringBuilder sb = new StringBuilder(url);
		// Example: url "u" with {a=1, b=2} gives "u?a=1&b=2", in keySet order, each key and value
		// percent-encoded; the trailing '&' is removed.
		if (params != null && !params.isEmpty()) {
			sb.append("?");
			for (String key : params.keySet()) {
				String value = String.valueOf(params.get(key));
				sb.append(Uri.encode(key)).append("=").append(Uri.encode(value)).append("&");
			}
			sb.deleteCharAt(sb.length() - 1);
		}

		Request request = new Request.Builder()
				.url(sb.toString())
				.get()
				.header("User-Agent", userAgent)
				.build();
		RequestHandle requestHandle = new RequestHandle();
		requestHandle.setCall(enqueue(callback, request));
		return requestHandle;
	}

	@Override
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	@Override
	public RequestHandle post(String url, Map<String, Object> params, HttpCallback callback) {
		Request request = new Request.Builder().url(url).post(buildFormBody(params)).header("User-Agent", userAgent).build();
		RequestHandle requestHandle = new RequestHandle();
		requestHandle.setCall(enqueue(callback, request));
		return requestHandle;
	}
}
