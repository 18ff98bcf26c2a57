/*
 * Wraps a single MyVersion object under data, extending MyBaseJson, and adds no other fields.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.MyVersion;

public class VersionJson extends MyBaseJson {
	
	private MyVersion data;

	public MyVersion getData() {
		return data;
	}

	public void setData(MyVersion data) {
		this.data = data;
	}
	
	
}
