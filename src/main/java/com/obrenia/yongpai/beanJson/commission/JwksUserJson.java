/*
 * Carries cardNo, department, position and userName as plain strings, plus an untyped list in
 * data, on top of BaseJson; every accessor stores or returns its field unchanged.
 */
package com.obrenia.yongpai.beanJson.commission;

import com.obrenia.yongpai.beanJson.BaseJson;

public class JwksUserJson extends BaseJson{

	private String cardNo;
	/**
	 * Elements are typed only as Object, so a reader must cast or inspect each one; the list
	 * passed to setData is stored without copying.
	 */
	private java.util.List<Object> data;
	private String department;
	private String position;
	private String userName;
	public String getCardNo() {
		return cardNo;
	}
	public java.util.List<Object> getData() {
		return data;
	}
	public String getDepartment() {
		return department;
	}
	public String getPosition() {
		return position;
	}
	public String getUserName() {
		return userName;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public void setData(java.util.List<Object> data) {
		this.data = data;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
