/*
 * Returned by getJigouList; passing one back as parent sends its code to fetch the level under it.
 */
package com.obrenia.yongpai.JobPart.bean;

/**
 * 社保申报机构：区域或其下的机构
 */
public class JigouBean {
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
