/*
 * Order summary with amount, booking date and time, creation time, user name, order number and
 * space name, all held as Strings. Unlike PayInfo, it has an order number but no status and no
 * payment security address.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class UnPayOrderInfo  extends BaseBean {
	
	/**
	 * As in the other order beans, the amount is text and must be parsed before any arithmetic.
	 */
	private String Amount;//：价格
	private String BookDate;//：日期
	private String BookTime;//：时间
	private String CreateTime;//：创建时间
	private String Name;//：用户名
	private String OrderNumber;//：订单号
	private String SpaceName;//：空间名称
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
	public String getOrderNumber() {
		return OrderNumber;
	}
	public String getSpaceName() {
		return SpaceName;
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
	public void setOrderNumber(String orderNumber) {
		OrderNumber = orderNumber;
	}
	public void setSpaceName(String spaceName) {
		SpaceName = spaceName;
	}
	
	
}
