/*
 * Mutable code-and-name pair with plain accessors and no checks; both fields stay null until set.
 */
package com.obrenia.yongpai.JobPart.bean;

/**
 * 代码与名称
 */
public class CodeNameBean {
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
