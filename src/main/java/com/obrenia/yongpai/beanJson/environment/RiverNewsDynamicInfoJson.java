/*
 * Holds one page of NewsDynamicInfoBean items in newslist alongside the total page count, on top
 * of BaseJson.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.NewsDynamicInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class RiverNewsDynamicInfoJson extends BaseJson {
	/**
	 * 总页数
	 */
	private int pagesum = 0;
	/**
	 * newslist has no initialiser, so it is null until setNewslist runs, while pagesum starts at
	 * an explicit 0.
	 */
	private List<NewsDynamicInfoBean> newslist;

	public List<NewsDynamicInfoBean> getNewslist() {
		return newslist;
	}

	public int getPagesum() {
		return pagesum;
	}

	public void setNewslist(List<NewsDynamicInfoBean> newslist) {
		this.newslist = newslist;
	}

	public void setPagesum(int pagesum) {
		this.pagesum = pagesum;
	}
}
