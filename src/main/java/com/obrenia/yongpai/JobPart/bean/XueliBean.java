/*
 * Serializable pair of level and title with plain accessors; no validation, and both stay null
 * until set.
 */
package com.obrenia.yongpai.JobPart.bean;

import java.io.Serializable;

/**
 * 文化程度：名称与等级代码
 */
public class XueliBean implements Serializable {
	private String level;
	private String title;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
