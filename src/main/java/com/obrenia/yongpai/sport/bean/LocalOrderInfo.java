/*
 * Flat record of one booking order covering the booker, the booked space and time slot, and
 * payment details. Every field is a String with plain accessors and no checks, so dates, amounts
 * and status values are stored exactly as given. Any parsing or comparison is left to callers.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class LocalOrderInfo extends BaseBean {

	private String account;
	/**
	 * Date and time are held as two separate texts, so turning them into one instant is up to the
	 * caller.
	 */
	private String book_date;
	private String book_time;
	private String create_time;
	private String img;
	private String linker;
	private String mobile;
	private String name;
	private String order_number;
	/**
	 * The amount is text, so summing or comparing it requires parsing and handling null or
	 * non-numeric values.
	 */
	private String pay_amount;
	private String pay_mode;
	/**
	 * A String here, unlike the int Status in PayInfo, so code moving data between the two must
	 * convert it.
	 */
	private String pay_status;
	private String remark;
	private String space_name;

	public String getAccount() {
		return account;
	}

	public String getBook_date() {
		return book_date;
	}

	public String getBook_time() {
		return book_time;
	}

	public String getCreate_time() {
		return create_time;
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

	public String getOrder_number() {
		return order_number;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public String getPay_mode() {
		return pay_mode;
	}

	public String getPay_status() {
		return pay_status;
	}

	public String getRemark() {
		return remark;
	}

	public String getSpace_name() {
		return space_name;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setBook_date(String book_date) {
		this.book_date = book_date;
	}

	public void setBook_time(String book_time) {
		this.book_time = book_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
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

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public void setPay_mode(String pay_mode) {
		this.pay_mode = pay_mode;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSpace_name(String space_name) {
		this.space_name = space_name;
	}

}
