/*
 * Holds a list of RiverCheckListBean items on top of BaseJson; getList returns the stored
 * reference, or null when setList was never called.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.RiverCheckListBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class RiverCheckListJson extends BaseJson {

	private List<RiverCheckListBean> list;

	public List<RiverCheckListBean> getList() {
		return list;
	}

	public void setList(List<RiverCheckListBean> list) {
		this.list = list;
	}
}
