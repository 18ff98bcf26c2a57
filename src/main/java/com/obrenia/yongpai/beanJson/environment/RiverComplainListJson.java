/*
 * Holds one page of TsInfoBean entries in tsList and the page count in pagesum on top of BaseJson;
 * pagesum reads 0 and tsList null until set.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.TsInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 环保-我的投诉列表
 *
 */
public class RiverComplainListJson extends BaseJson {

	private int pagesum;
	private List<TsInfoBean> tsList;

	public int getPagesum() {
		return pagesum;
	}

	public List<TsInfoBean> getTsList() {
		return tsList;
	}

	public void setPagesum(int pagesum) {
		this.pagesum = pagesum;
	}

	public void setTsList(List<TsInfoBean> tsList) {
		this.tsList = tsList;
	}

}
