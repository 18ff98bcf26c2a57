/*
 * Wraps one list of RiverQualityMonthBean entries on top of BaseJson; getList returns exactly the
 * reference given to setList, or null before that.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.RiverQualityMonthBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class RiverQualityMonthJson extends BaseJson {

	/**
	 * 当前河道各月份的数据信息
	 */
	private List<RiverQualityMonthBean> list;

	public List<RiverQualityMonthBean> getList() {
		return list;
	}

	public void setList(List<RiverQualityMonthBean> list) {
		this.list = list;
	}
}
