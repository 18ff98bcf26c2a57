/*
 * Generic base on BaseJson whose type argument T fixes the type of data; lastModify is kept as
 * text, and PageJson builds on this class.
 */
package com.obrenia.yongpai.beanJson;

public class ResultJson<T> extends BaseJson {
	protected T data;
	protected String lastModify;

	/**
	 * @return the data
	 */
	public T getData() {
		return data;
	}

	/**
	 * @return the lastModify
	 */
	public String getLastModify() {
		return lastModify;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}
}
