/*
 * Holds one page of CircleFriendBean entries in data, paging totals, a lastModify string, an
 * is_more flag and a separate list of CircleFriendRecommendBean entries, all on top of BaseJson.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.bean.interact.CircleFriendBean;
import com.obrenia.yongpai.bean.interact.CircleFriendRecommendBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 我的圈友列表
 * 
 */
public class CircleFriendListJson extends BaseJson {

	private List<CircleFriendBean> data;
	private String lastModify;
	/**
	 * pageTotal and recTotal are long and stay 0 until set; nothing in this class checks them
	 * against the size of data.
	 */
	private long pageTotal;
	private long recTotal;
	private int is_more = 0;// 0否 ， 1是
	private List<CircleFriendRecommendBean> recommend;

	public List<CircleFriendBean> getData() {
		return data;
	}

	/**
	 * Returns 0 when setIs_more was never called, because the field is initialised to 0.
	 */
	public int getIs_more() {
		return is_more;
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

	public List<CircleFriendRecommendBean> getRecommend() {
		return recommend;
	}

	public void setData(List<CircleFriendBean> data) {
		this.data = data;
	}

	public void setIs_more(int is_more) {
		this.is_more = is_more;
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

	public void setRecommend(List<CircleFriendRecommendBean> recommend) {
		this.recommend = recommend;
	}

}
