/*
 * Reply bean with a list of DirectoryBean. ret is a String here, unlike the int ret of the other
 * reply beans.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import java.util.List;

public class DirectoryJson {
	/**
	 * Being a String, ret needs equals() or parsing, not ==.
	 */
	private String ret;
	private String msg;
	private List<DirectoryBean> data;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<DirectoryBean> getData() {
		return data;
	}

	public void setData(List<DirectoryBean> data) {
		this.data = data;
	}
}
