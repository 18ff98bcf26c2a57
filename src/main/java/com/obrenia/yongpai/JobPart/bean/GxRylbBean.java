/*
 * Adds an integer id to the code and name inherited from CodeNameBean.
 */
package com.obrenia.yongpai.JobPart.bean;

/**
 * 	人员类别
 */
public class GxRylbBean extends CodeNameBean {
	int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	};
}
