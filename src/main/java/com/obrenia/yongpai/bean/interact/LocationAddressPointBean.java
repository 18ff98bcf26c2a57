/*
 * A latitude and longitude pair as doubles, both 0.0 until set. LocationNearPoisBean uses it for a
 * place's position.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 坐标点
 */
public class LocationAddressPointBean extends BaseBean {
	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
