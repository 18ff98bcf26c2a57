/*
 * Pairs an int count with a string-to-string map on top of NewBaseJson; the map given to setData
 * is kept and returned unchanged, and count reads 0 until set.
 */
package com.obrenia.yongpai.beanJson.commission;

import com.obrenia.yongpai.JobPart.JsonBean.NewBaseJson;

import java.util.Map;

public class AnswerResultJson extends NewBaseJson {
	private int count;
	private Map<String, String> data;
	public int getCount() {
		return count;
	}
	public Map<String, String> getData() {
		return data;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setData(Map<String, String> data) {
		this.data = data;
	}
}
