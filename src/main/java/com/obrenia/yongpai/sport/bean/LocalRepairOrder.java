/*
 * Record of one repair order: place, apparatus, contact person and phone, order number, payment
 * amount and user id, each a String with plain accessors. Fields are null until set, and no
 * accessor checks its value.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class LocalRepairOrder extends BaseBean{
	
	private String address;
	private String apparatus;
	private String linker;
	private String mobile;
	private String name;
	private String orderNumber;
	/**
	 * The amount is text, so a caller doing arithmetic on it must parse it and handle null or
	 * malformed values.
	 */
	private String payAmount;
	private String userId;
	
	public String getAddress() {
		return address;
	}
	public String getApparatus() {
		return apparatus;
	}
	public String getLinker() {
		return linker;
	}
	public String getMobile() {
		return mobile;
	}
	public String getName() {
		return name;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public String getPayAmount() {
		return payAmount;
	}
	public String getUserId() {
		return userId;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setApparatus(String apparatus) {
		this.apparatus = apparatus;
	}
	public void setLinker(String linker) {
		this.linker = linker;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	
}
