/*
 * Two plain string settings, domain and mlink, read back exactly as set; this type is the one held
 * in the base field of AppConfDetailJson, and null means never set.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.BaseBean;

public class BaseConfJson extends BaseBean {
	private String domain;
	private String mlink;

	/**
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * @return the mlink
	 */
	public String getMlink() {
		return mlink;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setMlink(String mlink) {
		this.mlink = mlink;
	}
}
