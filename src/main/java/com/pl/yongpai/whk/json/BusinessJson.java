/*
 * Holds one merchant's profile as plain serializable fields, with a getter and a setter for each.
 * No method computes or checks anything, so every value comes back exactly as it was set. Unset
 * numeric fields read as 0 and unset text fields read as null.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class BusinessJson implements Serializable{

	/**
	 * 商户信息
	 */
	private String litpic;//商户头像
	private int id;//商户ID
	private String shopName;//商户名称
	/**
	 * Held as a whole int, so a fractional amount cannot be stored here.
	 */
	private int topMoney;//固定费用
	/**
	 * Kept as text here, while the coupon and shop classes hold their discount as float, so the
	 * value must be converted when it passes between them.
	 */
	private String discount;//折扣
	private String tel;//电话
	private String opentime;//营业时间
	private String business;//营业类目
	private String detail;//商户介绍
	private String person;//联系人
	/**
	 * A single String holds what the note calls a list. No splitting happens in this class, so
	 * whoever fills the field sets any separator format.
	 */
	private String partnerimage;//：营业执照图片（列表）
	private String address;//商户地址
	/**
	 * Unset coordinates stay 0.0, which looks the same as a real point at 0,0. No flag marks a
	 * missing location.
	 */
	private double latitude;//纬度
	private double longitude;//经度
	/**
	 * Stored as text with no parsing and no format check.
	 */
	private String createTime;//创建时间
	private int creator;//创建者
	/**
	 * Only stored and returned; nothing here increments or compares it.
	 */
	private int version;//版本号
	private String shopType;//商户类型
	public String getLitpic() {
		return litpic;
	}
	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public int getTopMoney() {
		return topMoney;
	}
	public void setTopMoney(int topMoney) {
		this.topMoney = topMoney;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getOpentime() {
		return opentime;
	}
	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}
	public String getBusiness() {
		return business;
	}
	public void setBusiness(String business) {
		this.business = business;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getPerson() {
		return person;
	}
	public void setPerson(String person) {
		this.person = person;
	}
	public String getPartnerimage() {
		return partnerimage;
	}
	public void setPartnerimage(String partnerimage) {
		this.partnerimage = partnerimage;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getCreator() {
		return creator;
	}
	public void setCreator(int creator) {
		this.creator = creator;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getShopType() {
		return shopType;
	}
	public void setShopType(String shopType) {
		this.shopType = shopType;
	}
	
	
}
