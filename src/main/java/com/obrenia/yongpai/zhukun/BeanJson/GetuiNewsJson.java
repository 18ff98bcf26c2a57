/*
 * Serializable bean, not derived from MyBaseJson, holding api, header, img, newsid and title
 * strings plus two int codes, modeType and pushType, with plain getters and setters.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import java.io.Serializable;

public class GetuiNewsJson implements Serializable {
	private String api;
	private String header;
	private String img;
	/**
	 * modeType and pushType are primitive ints, so an absent value reads as 0 rather than null,
	 * and the setters accept any value without checks.
	 */
	private int modeType;
	private String newsid;
	private int pushType;
	private String title;
	
	
	public String getApi() {
		return api;
	}
	
	public String getHeader() {
		return header;
	}
	public String getImg() {
		return img;
	}
	public int getModeType() {
		return modeType;
	}
	public String getNewsid() {
		return newsid;
	}
	public int getPushType() {
		return pushType;
	}
	public String getTitle() {
		return title;
	}
	public void setApi(String api) {
		this.api = api;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setModeType(int modeType) {
		this.modeType = modeType;
	}
	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}
	public void setPushType(int pushType) {
		this.pushType = pushType;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
