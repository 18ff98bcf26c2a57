/*
 * Plain holder pairing a level string with a LocationAddressPointBean location; both are null
 * until their setters are called.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

public class LocationAddressResult extends BaseBean {

	private String level;

	private LocationAddressPointBean location;

	public String getLevel() {
		return level;
	}

	public LocationAddressPointBean getLocation() {
		return location;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLocation(LocationAddressPointBean location) {
		this.location = location;
	}

}
