/*
 * One announcement of a circle: the notice text and a type string. CircleBean holds a list of
 * these.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 圈子公告
 */
public class NoticeBean extends BaseBean {
	private String notice;
	private String type;

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
