/*
 * Carries one coupon or ticket record: title, prices, dates, shop contact, QR data and use state,
 * each a plain field with a getter and a setter. Nothing is validated or derived. The status and
 * code_status flags and the type code are stored exactly as given.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class CouponsJson implements Serializable{
	private String title;// 标题
	private float discount;// 折扣（ 8.5折等）
	/**
	 * Any int is accepted; values other than 0 and 1 pass through unchanged.
	 */
	private int status;// 是否使用，0未使用，1已使用
	private String skus;// skuId串
	/**
	 * Dates are plain strings. begin_date and end_date are never compared, so an end before the
	 * start is kept as is.
	 */
	private String end_date;// 时间
	private int numbers;// 数量
	private String thumbnail;// 图片
	/**
	 * Money and discount values are float, so decimal amounts such as 0.1 are held approximately.
	 * Round them before display or comparison.
	 */
	private float the_price;// 按平台原价格计算
	private String qr_code;// 二维码
	private float price;// 价格，优惠券价格
	/**
	 * This is an Integer rather than an int, so an absent type reads as null, not 0. Unboxing a
	 * null here into an int throws NullPointerException.
	 */
	private Integer type;// 1、首页特惠 2、预约活动 3、周期卡 4、商家活动 5、演出票 6、影票
	private String shop_name;// 店面名称（单店不传此值）
	private String shop_phone;// 电话
	private String shop_address;// 地址
	private String begin_date;// 时间
	/**
	 * Tracked separately from status, so the two flags can disagree; nothing here keeps them in
	 * step.
	 */
	private int code_status;// 二维码使用状态，0未使用，1已使用
	private String back_begin_date;// 退票时间
	private int is_back_ticker;// 是否支持退票（0 代表不支持，1代表支持）
	/**
	 * Only stored and returned; no rule applies to its content.
	 */
	private String oid;
	
	public String getBack_begin_date() {
		return back_begin_date;
	}

	public void setBack_begin_date(String back_begin_date) {
		this.back_begin_date = back_begin_date;
	}

	public int getIs_back_ticker() {
		return is_back_ticker;
	}

	public void setIs_back_ticker(int is_back_ticker) {
		this.is_back_ticker = is_back_ticker;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getTitle() {
	    return title;
	}

	public float getDiscount() {
	    return discount;
	}

	public int getStatus() {
	    return status;
	}

	public String getSkus() {
	    return skus;
	}

	public String getEnd_date() {
	    return end_date;
	}

	public int getNumbers() {
	    return numbers;
	}

	public String getThumbnail() {
	    return thumbnail;
	}

	public float getThe_price() {
	    return the_price;
	}

	public String getQr_code() {
	    return qr_code;
	}

	public float getPrice() {
	    return price;
	}

	public Integer getType() {
	    return type;
	}

	public String getShop_name() {
	    return shop_name;
	}

	public String getShop_phone() {
	    return shop_phone;
	}

	public String getShop_address() {
	    return shop_address;
	}

	public String getBegin_date() {
	    return begin_date;
	}

	public int getCode_status() {
	    return code_status;
	}

	public void setTitle(String title) {
	    this.title = title;
	}

	public void setDiscount(float discount) {
	    this.discount = discount;
	}

	public void setStatus(int status) {
	    this.status = status;
	}

	public void setSkus(String skus) {
	    this.skus = skus;
	}

	public void setEnd_date(String end_date) {
	    this.end_date = end_date;
	}

	public void setNumbers(int numbers) {
	    this.numbers = numbers;
	}

	public void setThumbnail(String thumbnail) {
	    this.thumbnail = thumbnail;
	}

	public void setThe_price(float the_price) {
	    this.the_price = the_price;
	}

	public void setQr_code(String qr_code) {
	    this.qr_code = qr_code;
	}

	public void setPrice(float price) {
	    this.price = price;
	}

	public void setType(Integer type) {
	    this.type = type;
	}

	public void setShop_name(String shop_name) {
	    this.shop_name = shop_name;
	}

	public void setShop_phone(String shop_phone) {
	    this.shop_phone = shop_phone;
	}

	public void setShop_address(String shop_address) {
	    this.shop_address = shop_address;
	}

	public void setBegin_date(String begin_date) {
	    this.begin_date = begin_date;
	}

	public void setCode_status(int code_status) {
	    this.code_status = code_status;
	}

}
