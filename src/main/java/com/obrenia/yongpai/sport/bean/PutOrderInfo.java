/*
 * Booking order record with amount and payable amount, booked space, date and time, image, contact
 * details, remark, order number and user id, all Strings with plain accessors. It shares most of
 * LocalOrderInfo's fields in camelCase. It adds userId and amount, and lacks account, creation
 * time, pay mode and pay status.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class PutOrderInfo extends BaseBean {
	
	/**
	 * Nothing here relates amount and payAmount, so code filling them must set each one explicitly
	 * or it stays null.
	 */
	private String amount;
	private String bookDate;
	private String bookTime;
	private String img;
	private String linker;
	private String mobile;
	private String name;
	private String orderNumber;
	private String payAmount;
	private String remark;
	private String spaceName;
	private String userId;
	
	public String getAmount() {
		return amount;
	}
	public String getBookDate() {
		return bookDate;
	}
	public String getBookTime() {
		return bookTime;
	}
	public String getImg() {
		return img;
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
	public String getRemark() {
		return remark;
	}
	public String getSpaceName() {
		return spaceName;
	}
	public String getUserId() {
		return userId;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setBookDate(String bookDate) {
		this.bookDate = bookDate;
	}
	public void setBookTime(String bookTime) {
		this.bookTime = bookTime;
	}
	public void setImg(String img) {
		this.img = img;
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
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setSpaceName(String spaceName) {
		this.spaceName = spaceName;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
