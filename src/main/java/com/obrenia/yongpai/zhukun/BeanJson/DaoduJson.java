/*
 * Holds a list of DaoduNews with a total count and a lastModify value, extending MyBaseJson.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.DaoduNews;

import java.util.List;

public class DaoduJson extends MyBaseJson {
	/**
	 * Kept as a long here, while GbReadListJson keeps lastModify as a String, so moving the value
	 * between them needs a conversion.
	 */
	private long lastModify;
	private int total;
	private List<DaoduNews> data;

	public List<DaoduNews> getData() {
		return data;
	}

	public long getLastModify() {
		return lastModify;
	}

	public int getTotal() {
		return total;
	}

	public void setData(List<DaoduNews> data) {
		this.data = data;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
