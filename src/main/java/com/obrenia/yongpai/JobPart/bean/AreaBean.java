/*
 * Serializable, so an area can travel in an Intent or Bundle; getAreaList decodes a list of these.
 */
package com.obrenia.yongpai.JobPart.bean;

import java.io.Serializable;

/**
 * 工作地区：名称与代码
 */
public class AreaBean implements Serializable {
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
