/*
 * One time slot in a space's schedule: start and end times, booking count, price, note and slot
 * id, all Strings with plain accessors. ScheduleItem holds a list of these.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class WorkTime  extends BaseBean {
	/**
	 * Start and end are text, so ordering slots or checking for overlap requires the caller to
	 * parse them first.
	 */
	private String EndTime;
	private String Number;//：当前预约人数
	private String Price;//：当前价格
	private String Remark;//：说明
	private String StartTime;
	private String WorkTimeId;
	public String getEndTime() {
		return EndTime;
	}
	public String getNumber() {
		return Number;
	}
	public String getPrice() {
		return Price;
	}
	public String getRemark() {
		return Remark;
	}
	public String getStartTime() {
		return StartTime;
	}
	public String getWorkTimeId() {
		return WorkTimeId;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public void setWorkTimeId(String workTimeId) {
		WorkTimeId = workTimeId;
	}
	
	
}
