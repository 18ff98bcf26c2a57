/*
 * Adds an integer id to the code and name inherited from CodeNameBean.
 */
package com.obrenia.yongpai.JobPart.bean;

public class CylxBean extends CodeNameBean{
	int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	
}
