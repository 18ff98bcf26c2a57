/*
 * Node of the trade tree that queryGongZhong returns; its code is the parent for the next level,
 * and count stays 0 when a reply omits it.
 */
package com.obrenia.yongpai.JobPart.bean;

import java.io.Serializable;

/**
 * 工种（岗位类别）：代码、名称及下级类别数，0 为最底层
 */
public class GongZhongBean implements Serializable {
	private String code;
	private String title;
	private int count;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
