/*
 * Mutable bean for one party entry: id, title, imgurl, begin and end times, money, personCount,
 * baomingStatus, detailUrl, bmId, oid and the name, phone, address and remark fields. It has only
 * getters and setters with no checks. An unset int reads 0, the double 0.0 and each String null.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

public class PartyData {
	private int id;
	private String title;
	private String imgurl;
	private String begintime;
	private String endtime;
	/**
	 * Stored as a double. PayWayActivity reads money as a String extra and shows it with 元
	 * appended, so a String.valueOf of 12 appears there as 12.0元.
	 */
	private double money;
	/**
	 * personCount is text, not a number, so counting or comparing it needs parsing.
	 */
	private String personCount;
	private int baomingStatus;
	private String detailUrl;
	/**
	 * bmId is an int, while PayWayActivity reads its "bmid" extra with getStringExtra. An int put
	 * in the intent therefore reads back as null there, and it must be turned into a String first.
	 */
	private int bmId;
	/**
	 * oid is a String, matching the "oid" extra that PayWayActivity reads.
	 */
	private String oid;
	private String name;
	private String phone;
	private String address;
	private String remark;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getPersonCount() {
		return personCount;
	}

	public void setPersonCount(String personCount) {
		this.personCount = personCount;
	}

	public int getBaomingStatus() {
		return baomingStatus;
	}

	public void setBaomingStatus(int baomingStatus) {
		this.baomingStatus = baomingStatus;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public int getBmId() {
		return bmId;
	}

	public void setBmId(int bmId) {
		this.bmId = bmId;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
