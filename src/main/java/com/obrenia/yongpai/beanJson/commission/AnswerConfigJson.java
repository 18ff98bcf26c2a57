/*
 * Wraps a single CommissionBean and a lastModify string on top of NewBaseJson; both stay null
 * until their setters run, and getData returns the very object setData stored.
 */
package com.obrenia.yongpai.beanJson.commission;

import com.obrenia.yongpai.JobPart.JsonBean.NewBaseJson;
import com.obrenia.yongpai.bean.commission.CommissionBean;

public class AnswerConfigJson extends NewBaseJson{
	private CommissionBean data;
	private String lastModify;
	public CommissionBean getData() {
		return data;
	}
	public String getLastModify() {
		return lastModify;
	}
	public void setData(CommissionBean data) {
		this.data = data;
	}
	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}
}
