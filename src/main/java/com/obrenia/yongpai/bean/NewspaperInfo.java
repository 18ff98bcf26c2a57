package com.obrenia.yongpai.bean;

import java.util.Map;

/**
 * Carries one entry's values between screens as a map.
 */
public class NewspaperInfo extends BaseBean {
	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
