/*
 * Holds one entry of a resume list: a start date and a text, both stored as strings with no
 * parsing.
 */
package com.obrenia.yongpai.bean.politic;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 政治家快速履历单个项目
 */
public class PoliticalResumeItemBean extends BaseBean{
	private String info;     //简介
	/**
	 * The date is kept as text, so the caller must parse it before sorting entries by date.
	 */
	private String startDate;    //开始日期
	public String getInfo() {
		return info;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	
}
