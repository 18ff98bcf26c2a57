/*
 * Holds the piclist on top of BaseJson; its elements are typed only as Object, so readers must
 * cast each one.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 环保-投诉上传文件
 *
 */
public class RiverFileUploadJson extends BaseJson {

	private List<Object> piclist;

	public List<Object> getPiclist() {
		return piclist;
	}

	public void setPiclist(List<Object> piclist) {
		this.piclist = piclist;
	}
}
