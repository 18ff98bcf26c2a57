/*
 * One image of a report: its string cid and the url of the image, with plain accessors.
 */
package com.obrenia.yongpai.bean.reportstuff;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 爆料图片
 */
public class StuffImageBean extends BaseBean {
	private String cid;
	private String url;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
