/*
 * Middle level of a video's address tree. It holds baseUrl, title and slen, plus the UrlData list.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import java.util.List;

public class VideoUrlData {
	private String baseUrl;
	private String title;
	/**
	 * slen is a float, so an unset value reads 0.0.
	 */
	private float slen;
	/**
	 * The UrlData list is null when never set.
	 */
	private List<UrlData> url;

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getSlen() {
		return slen;
	}

	public void setSlen(float slen) {
		this.slen = slen;
	}

	public List<UrlData> getUrl() {
		return url;
	}

	public void setUrl(List<UrlData> url) {
		this.url = url;
	}
}
