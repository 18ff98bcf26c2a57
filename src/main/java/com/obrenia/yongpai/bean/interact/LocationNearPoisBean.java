/*
 * One nearby place: a string uid, its name and address, a LocationAddressPointBean for its
 * coordinates, a client city name and an int near_checked.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 附近地点
 */
public class LocationNearPoisBean extends BaseBean {
	private String uid;
	private String name;
	private String address;
	/**
	 * Null until set, so callers of getLocation must check it before reading lat or lng.
	 */
	private LocationAddressPointBean location;
	private String m_client_city_name;
	/**
	 * This is an int, not a boolean, and it starts at 0. The class gives no meaning to its values.
	 */
	private int near_checked;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public LocationAddressPointBean getLocation() {
		return location;
	}

	public void setLocation(LocationAddressPointBean location) {
		this.location = location;
	}

	public String getM_client_city_name() {
		return m_client_city_name;
	}

	public void setM_client_city_name(String m_client_city_name) {
		this.m_client_city_name = m_client_city_name;
	}

	public int getNear_checked() {
		return near_checked;
	}

	public void setNear_checked(int near_checked) {
		this.near_checked = near_checked;
	}
}
