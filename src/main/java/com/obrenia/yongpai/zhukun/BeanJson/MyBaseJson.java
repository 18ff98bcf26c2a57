package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * Reply envelope of the comment/praise/feedback calls: ret, msg and the points a write earned.
 */
public class MyBaseJson extends BaseBean {
	protected String ret;
	protected String msg;
	protected int showAddScore;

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

	public int getShowAddScore() {
		return showAddScore;
	}

	public void setShowAddScore(int showAddScore) {
		this.showAddScore = showAddScore;
	}
}
