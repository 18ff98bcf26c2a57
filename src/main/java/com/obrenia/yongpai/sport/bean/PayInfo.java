/*
 * Payment summary for one booking: amount, booking date and time, creation time, name, space name,
 * a payment security address and a numeric status. Text fields pass through unchanged, and the
 * status is the only field with a numeric type.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class PayInfo  extends BaseBean {
	
	/**
	 * Held as text, so arithmetic on it needs parsing and handling of null.
	 */
	private String Amount;//：价格
	private String BookDate;//：日期
	private String BookTime;//：时间
	private String CreateTime;//：创建时间
	private String Name;//：姓名
	private String PaySecurityUrl;//：支付安全地址
	private String SpaceName;//：空间名称
	/**
	 * A new instance reads 0 here until setStatus is called, which is the same value as the unpaid
	 * state.
	 */
	private int Status;// 0：未付款，1：已付款
	
	public String getAmount() {
		return Amount;
	}
	public String getBookDate() {
		return BookDate;
	}
	public String getBookTime() {
		return BookTime;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getName() {
		return Name;
	}
	public String getPaySecurityUrl() {
		return PaySecurityUrl;
	}
	public String getSpaceName() {
		return SpaceName;
	}
	public int getStatus() {
		return Status;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public void setBookDate(String bookDate) {
		BookDate = bookDate;
	}
	public void setBookTime(String bookTime) {
		BookTime = bookTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setPaySecurityUrl(String paySecurityUrl) {
		PaySecurityUrl = paySecurityUrl;
	}
	public void setSpaceName(String spaceName) {
		SpaceName = spaceName;
	}
	public void setStatus(int status) {
		Status = status;
	}
	
}
