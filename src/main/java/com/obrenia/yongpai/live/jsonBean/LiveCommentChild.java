/*
 * Carries one page of a comment's see-more response: the caller's own comments, everyone's
 * comments, and page and record totals, on top of what BaseJson holds. Both lists stay null when
 * never set, so callers should check them before iterating.
 */
package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.live.bean.LiveComment;

import java.util.List;

/**
 * 直播间留言评论查看更多Json实体类
 */

public class LiveCommentChild  extends BaseJson{

	/**我的评论*/
	private List<LiveComment> my;
	/**大家的评论*/
	private List<LiveComment> data;
	/**总页数*/
	private int pageTotal;
	/**总条数*/
	private int recTotal;
	public List<LiveComment> getData() {
		return data;
	}
	public List<LiveComment> getMy() {
		return my;
	}
	public int getPageTotal() {
		return pageTotal;
	}
	public int getRecTotal() {
		return recTotal;
	}
	public void setData(List<LiveComment> data) {
		this.data = data;
	}
	public void setMy(List<LiveComment> my) {
		this.my = my;
	}
	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}
	public void setRecTotal(int recTotal) {
		this.recTotal = recTotal;
	}
	
	
}
