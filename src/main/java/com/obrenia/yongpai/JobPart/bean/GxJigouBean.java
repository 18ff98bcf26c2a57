/*
 * Returned by getGxJigouList; its code becomes the parent parameter when fetching the next level.
 */
package com.obrenia.yongpai.JobPart.bean;

/**
 * 高校毕业生补贴申报机构：区域或其下的机构
 */
public class GxJigouBean {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
