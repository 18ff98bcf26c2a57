/*
 * Carries ticket data: title, prices, a SKU id string, a count, shop contact, a date range and
 * refund settings. It repeats most coupon fields but has count instead of numbers, and it has no
 * QR text or use-state fields. Every accessor passes values through without checks.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class QRTicketJson implements Serializable{
	private String title;// 标题
	private float discount;// 折扣（ 8.5折等）
	/**
	 * One string holds all SKU ids; no splitting is done here.
	 */
	private String skus;// skuId串
	/**
	 * Reads 0 when unset, and negative values are not rejected.
	 */
	private int count;// 数量
	private float the_price;// 按平台原价格计算
	private float price;// 价格，优惠券价格
	/**
	 * A nullable Integer. Unboxing a null type into an int throws NullPointerException.
	 */
	private Integer type;// 1、首页特惠 2、预约活动 3、周期卡 4、商家活动 5、演出票 6、影票
	private String shop_name;// 店面名称（单店不传此值）
	private String shop_phone;// 电话
	private String shop_address;// 地址
	private String begin_date;// 时间
	private String end_date;// 时间
	/**
	 * Stored as an int, so values other than 0 and 1 pass through.
	 */
	private int is_back_ticker;// 是否支持退票（0 代表不支持，1代表支持）
	/**
	 * Text only; nothing checks it against begin_date or end_date.
	 */
	private String back_begin_date;// 退票时间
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
	public String getTitle() {
	    return title;
	}
	public float getDiscount() {
	    return discount;
	}
	public String getSkus() {
	    return skus;
	}
	public int getCount() {
	    return count;
	}
	public float getThe_price() {
	    return the_price;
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
	public String getEnd_date() {
	    return end_date;
	}
	public void setTitle(String title) {
	    this.title = title;
	}
	public void setDiscount(float discount) {
	    this.discount = discount;
	}
	public void setSkus(String skus) {
	    this.skus = skus;
	}
	public void setCount(int count) {
	    this.count = count;
	}
	public void setThe_price(float the_price) {
	    this.the_price = the_price;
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
	public void setEnd_date(String end_date) {
	    this.end_date = end_date;
	}


}
