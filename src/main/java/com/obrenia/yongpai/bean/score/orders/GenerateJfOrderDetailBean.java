/*
 * Carries one points-shop order detail: item info, prices, the status, type and pay-mode codes,
 * the flags saying whether an address or phone is needed, and a nested OrderAddress. Each getter
 * returns its field as stored and each setter overwrites it. Nothing checks that the int codes
 * fall in the listed ranges, or that address is set when needAddress is 1. Money is split across
 * types: freight is a double while price, totalPrice and score are Strings, so any arithmetic
 * across them needs parsing first.
 */
package com.obrenia.yongpai.bean.score.orders;

import com.obrenia.yongpai.bean.BaseBean;

public class GenerateJfOrderDetailBean extends BaseBean{
	/**
     * 填写地址信息
     */
    private OrderAddress address;
    /**
     * primary_key
     */
    private String code;
    private String create_date;
    private String description;
    private String flow;
    private double freight;
    private String image;
    /**
     * 商品类型  1：实体商品    2：钱包兑换    3：优惠券兑换
     */
    private int item_type;

    /**
     * 是否需要填写地址信息   0：不需要   1：需要
     */
    private int needAddress;
    /**
     * 是否需要手机号   0：不需要   1：需要
     */
    private int needPhone;
    /**
     * order_id
     */
    private String oid;
    /**
     * 支付方式   1：积分兑换   2：现金兑换
     */
    private int pay_mode;
    /**
     * 手机号的收货人名字
     */
    private String phoneName;
    /**
     * 手机号
     */
    private String phoneNumber;
    private String price;
    private String remark;
    private String rule;
    private String score;
    /**
     * 配送  1：配送    0：自提
     */
    private int shipping;
    /**
     * 状态   10:待付款    11：待审核    12：已支付    13：已审核     14：备货中    15：配送中    16：已完成   18：待核销
     */
    private int status;
    private String title;
    private String totalPrice;
    private String type;
	/**
	 * Returns null when no address was ever set, since the field has no initializer.
	 */
	public OrderAddress getAddress() {
		return address;
	}
	public String getCode() {
		return code;
	}
	public String getCreate_date() {
		return create_date;
	}
	public String getDescription() {
		return description;
	}
	public String getFlow() {
		return flow;
	}
	public double getFreight() {
		return freight;
	}
	public String getImage() {
		return image;
	}
	public int getItem_type() {
		return item_type;
	}
	/**
	 * An unset bean returns the int default 0, which reads as not needed.
	 */
	public int getNeedAddress() {
		return needAddress;
	}
	public int getNeedPhone() {
		return needPhone;
	}
	public String getOid() {
		return oid;
	}
	/**
	 * The default 0 matches neither listed mode (1 points, 2 cash), so a bean never filled falls
	 * outside both branches.
	 */
	public int getPay_mode() {
		return pay_mode;
	}
	public String getPhoneName() {
		return phoneName;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getPrice() {
		return price;
	}
	public String getRemark() {
		return remark;
	}
	public String getRule() {
		return rule;
	}
	public String getScore() {
		return score;
	}
	/**
	 * The default 0 reads as self pickup under the listed codes, so a bean whose shipping was
	 * never set looks like a pickup order.
	 */
	public int getShipping() {
		return shipping;
	}
	/**
	 * Returns the raw code; the setter takes any int, so a value outside the listed set, or 0 on
	 * an unset bean, comes back as is and callers need a fallback branch.
	 */
	public int getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public String getType() {
		return type;
	}
	/**
	 * Stores the reference as given with no copy, so later changes to the passed OrderAddress also
	 * show through this bean.
	 */
	public void setAddress(OrderAddress address) {
		this.address = address;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setFlow(String flow) {
		this.flow = flow;
	}
	public void setFreight(double freight) {
		this.freight = freight;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}
	public void setNeedAddress(int needAddress) {
		this.needAddress = needAddress;
	}
	public void setNeedPhone(int needPhone) {
		this.needPhone = needPhone;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public void setPay_mode(int pay_mode) {
		this.pay_mode = pay_mode;
	}
	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setShipping(int shipping) {
		this.shipping = shipping;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public void setType(String type) {
		this.type = type;
	}
    
}
