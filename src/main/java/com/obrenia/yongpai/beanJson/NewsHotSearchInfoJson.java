/*
 * Wraps a list of NewsHotSearchBean and a lastModify string, extending MyBaseJson rather than
 * BaseJson. lastModify is a String here, unlike the long in ChannelJson, so comparing the two
 * needs a conversion.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.NewsHotSearchBean;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;

import java.util.List;

public class NewsHotSearchInfoJson extends MyBaseJson {
	private List<NewsHotSearchBean> data;
	private String lastModify;

	/**
	 * @return the data
	 */
	public List<NewsHotSearchBean> getData() {
		return data;
	}

	/**
	 * @return the lastModify
	 */
	public String getLastModify() {
		return lastModify;
	}

	public void setData(List<NewsHotSearchBean> data) {
		this.data = data;
	}

	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}
}
