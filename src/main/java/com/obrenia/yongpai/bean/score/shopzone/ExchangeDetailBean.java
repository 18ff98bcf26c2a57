/*
 * Holds one exchange item's detail: id, image, title, prices in points and cash, remaining count,
 * and shipping and extra-info requirements. It also has m_-prefixed fields that the comments mark
 * as the user's own choice and input, so one object carries both the offer and what the user
 * entered for it. Each member is a bare field with a getter and setter. Nothing links the members;
 * for example, a selected shipping mode the item does not offer is accepted.
 */
package com.obrenia.yongpai.bean.score.shopzone;

import com.obrenia.yongpai.bean.BaseBean;

public class ExchangeDetailBean extends BaseBean{
	/**
	 * primary key
	 */
	private String id;
	/**
	 * 商品缩略图
	 */
	private String imageB;
	/**
	 * 商品标题  "M25平板支撑"
	 */
	private String title;
	/**
	 * 商品简述   "下压并撑起，让人鄙视善变的双臂及背"
	 */
	private String description;
	/**
	 * 1:积分兑换2:现金兑换3:积分兑换或现金兑换
	 */
	private int type;
	/**
	 * 积分个数
	 */
	private int score;
	/**
	 * 现金价格   单位：元
	 */
	private double cash;
	/**
	 * 现金原价
	 */
	private String cashOriginal;
	/**
	 * 限定的剩余数量
	 */
	private int leftCount = 0;
	private String flow;
	/**
	 * 需要的配送方式 1:快递配送0:门店自提
	 */
	private int shipping;
	/**
	 * Kept as a String here, whereas the order detail bean stores freight as a double, so copying
	 * between them needs a parse.
	 */
	private String freight;
	/**
	 * 需要用户额外填写的资料  是否需要地址   0：不需要   1：需要
	 */
	private int need_address;
	private int need_phone;
	/**
	 * A String here, while the order detail bean's status is an int code, so the two are not
	 * directly comparable.
	 */
	private String status;
	private String market_price;
	private String rule;
	private int payMode;
	
	/**
	 * 我选择的邮寄方式
	 */
	private int m_selected_shipping;
	/**
	 * 我填写的额外信息
	 */
	private String m_input_phone_mobile;
	private String m_input_remark;
	private String m_input_phone_username;  

	/**
	 * Returns cash as a double in yuan while the original and market prices stay Strings, so
	 * showing a discount needs those Strings parsed first.
	 */
	public double getCash() {
		return cash;
	}
	public String getCashOriginal() {
		return cashOriginal;
	}
	public String getDescription() {
		return description;
	}
	public String getFlow() {
		return flow;
	}
	public String getFreight() {
		return freight;
	}
	public String getId() {
		return id;
	}
	public String getImageB() {
		return imageB;
	}

	/**
	 * Starts at 0 through the explicit initializer, so a bean whose count was never set reads as
	 * none left.
	 */
	public int getLeftCount() {
		return leftCount;
	}
	public String getM_input_phone_mobile() {
		return m_input_phone_mobile;
	}
	public String getM_input_phone_username() {
		return m_input_phone_username;
	}
	public String getM_input_remark() {
		return m_input_remark;
	}
	/**
	 * Defaults to 0, which under the shipping codes means store pickup, so a user who never picked
	 * a mode reads as pickup.
	 */
	public int getM_selected_shipping() {
		return m_selected_shipping;
	}
	public String getMarket_price() {
		return market_price;
	}
	public int getNeed_address() {
		return need_address;
	}
	public int getNeed_phone() {
		return need_phone;
	}
	public int getPayMode() {
		return payMode;
	}
	public String getRule() {
		return rule;
	}
	public int getScore() {
		return score;
	}
	public int getShipping() {
		return shipping;
	}
	public String getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
	public int getType() {
		return type;
	}
	public void setCash(double cash) {
		this.cash = cash;
	}
	public void setCashOriginal(String cashOriginal) {
		this.cashOriginal = cashOriginal;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setFlow(String flow) {
		this.flow = flow;
	}
	public void setFreight(String freight) {
		this.freight = freight;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImageB(String imageB) {
		this.imageB = imageB;
	}

	public void setLeftCount(int leftCount) {
		this.leftCount = leftCount;
	}
	public void setM_input_phone_mobile(String m_input_phone_mobile) {
		this.m_input_phone_mobile = m_input_phone_mobile;
	}
	public void setM_input_phone_username(String m_input_phone_username) {
		this.m_input_phone_username = m_input_phone_username;
	}
	public void setM_input_remark(String m_input_remark) {
		this.m_input_remark = m_input_remark;
	}
	public void setM_selected_shipping(int m_selected_shipping) {
		this.m_selected_shipping = m_selected_shipping;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public void setNeed_address(int need_address) {
		this.need_address = need_address;
	}
	public void setNeed_phone(int need_phone) {
		this.need_phone = need_phone;
	}
	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setShipping(int shipping) {
		this.shipping = shipping;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(int type) {
		this.type = type;
	}
}
