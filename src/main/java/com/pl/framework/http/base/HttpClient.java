/*
 * Common request interface; get and post take a URL, parameters and a callback, and return a
 * cancel handle.
 */
package com.pl.framework.http.base;

import java.util.Map;

/**
 * @ClassName: HttpClient
 */
public interface HttpClient {
	RequestHandle get(String url, Map<String, Object> params, HttpCallback callback);
	void setUserAgent(String userAgent);
	RequestHandle post(String url, Map<String, Object> params, HttpCallback callback);
}
