/*
 * Pairs a list of RiverQualityBean entries with a single szLevel string on top of BaseJson;
 * neither is derived from the other, and both read null until set.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.RiverQualityBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class RiverQualityListJson extends BaseJson {

	/**
	 * 水质优良信息列表
	 */
	private List<RiverQualityBean> list;

	/**
	 * 当前河道的水质等级
	 */
	private String szLevel;

	public List<RiverQualityBean> getList() {
		return list;
	}

	public String getSzLevel() {
		return szLevel;
	}

	public void setList(List<RiverQualityBean> list) {
		this.list = list;
	}

	public void setSzLevel(String szLevel) {
		this.szLevel = szLevel;
	}
}
