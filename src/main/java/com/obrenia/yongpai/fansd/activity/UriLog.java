/*
 * Bean with id, baseUrl, slen and url fields plus getters and setters; the fields are
 * package-private, so classes in this package can also read and write them directly.
 */
package com.obrenia.yongpai.fansd.activity;

import com.obrenia.yongpai.bean.BaseBean;

public class UriLog extends BaseBean{
	int id;				//id序号
	String baseUrl;		//视频链接
	String slen;		//视频长度
	String url;			//被观看视频链接
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBaseUrl() {
		return baseUrl;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	public String getSlen() {
		return slen;
	}
	public void setSlen(String slen) {
		this.slen = slen;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	}
