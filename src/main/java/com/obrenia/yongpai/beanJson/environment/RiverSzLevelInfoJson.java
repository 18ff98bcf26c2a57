/*
 * Holds two unrelated lists on top of BaseJson, RiverCountyBean entries in county and
 * SzLevelInfoBean entries in list; nothing ties their lengths or order together, and each is
 * stored and returned as given.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.RiverCountyBean;
import com.obrenia.yongpai.bean.environment.SzLevelInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class RiverSzLevelInfoJson extends BaseJson {

	private List<RiverCountyBean> county;
	private List<SzLevelInfoBean> list;

	public List<RiverCountyBean> getCounty() {
		return county;
	}

	public List<SzLevelInfoBean> getList() {
		return list;
	}

	public void setCounty(List<RiverCountyBean> county) {
		this.county = county;
	}

	public void setList(List<SzLevelInfoBean> list) {
		this.list = list;
	}

}
