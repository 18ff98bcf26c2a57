package com.pl.framework.http;

/**
 * @ClassName: HttpType
 */
public enum HttpType {
	/**
	 * Picks the HttpClient that ServiceFactory returns.
	 */
	OKHTTP,
	XUTILS3
}
