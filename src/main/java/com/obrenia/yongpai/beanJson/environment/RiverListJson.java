/*
 * Adds a list of RiverListBean items to the ret and msg fields of BaseJson. riverList stays null
 * until set, so check it before iterating.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 河道-关注的河道列表
 */
public class RiverListJson extends BaseJson {

	/**
	 * 河道信息
	 */
	private List<RiverListBean> riverList;

	public List<RiverListBean> getRiverList() {
		return riverList;
	}

	public void setRiverList(List<RiverListBean> riverList) {
		this.riverList = riverList;
	}
}
