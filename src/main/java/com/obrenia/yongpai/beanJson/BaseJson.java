package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * Reply envelope of the news server: ret is the result code as text, msg the message shown.
 */
public class BaseJson extends BaseBean {
	private String ret;
	private String msg;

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
}
