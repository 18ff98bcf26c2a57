/*
 * Holds one page of HotpostBean posts together with a CircleBean for the circle, an isJoin int,
 * paging totals and lastModify, on top of BaseJson.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.bean.interact.CircleBean;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 圈子主页帖子列表
 * 
 */
public class CircleHomeListJson extends BaseJson {

	private CircleBean circle;
	private List<HotpostBean> data;
	/**
	 * isJoin is a raw int with no initialiser, so it reads 0 until setIsJoin runs; this class
	 * gives no meaning to any value.
	 */
	private int isJoin;
	private String lastModify;
	/**
	 * Both totals are long and 0 by default.
	 */
	private long pageTotal;
	private long recTotal;

	public CircleBean getCircle() {
		return circle;
	}

	public List<HotpostBean> getData() {
		return data;
	}

	public int getIsJoin() {
		return isJoin;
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

	public void setCircle(CircleBean circle) {
		this.circle = circle;
	}

	public void setData(List<HotpostBean> data) {
		this.data = data;
	}

	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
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
