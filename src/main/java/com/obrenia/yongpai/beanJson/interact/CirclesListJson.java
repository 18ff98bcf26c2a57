/*
 * Holds one page of CircleFriendRecommendBean entries in data with long pageTotal and recTotal
 * counts and a lastModify string, on top of BaseJson.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.bean.interact.CircleFriendRecommendBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 圈子列表
 * 
 */
public class CirclesListJson extends BaseJson {

	/**
	 * The same bean type fills the recommend list in CircleFriendListJson; here it is the page's
	 * main data, stored as given without copying.
	 */
	private List<CircleFriendRecommendBean> data;
	private String lastModify;
	private long pageTotal;
	private long recTotal;

	public List<CircleFriendRecommendBean> getData() {
		return data;
	}

	public String getLastModify() {
		return lastModify;
	}

	public long getPageTotal() {
		return pageTotal;
	}

	public long getRecTotal() {
		return recTotal;
	}

	public void setData(List<CircleFriendRecommendBean> data) {
		this.data = data;
	}

	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}

	public void setPageTotal(long pageTotal) {
		this.pageTotal = pageTotal;
	}

	public void setRecTotal(long recTotal) {
		this.recTotal = recTotal;
	}

}
