/*
 * Both the cover image and the address are plain strings that are null until set, and nothing
 * checks that either one is usable.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 视频：封面图和地址
 */
public class BaoliaoVideoBean extends BaseBean {
	private String image;
	private String url;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
