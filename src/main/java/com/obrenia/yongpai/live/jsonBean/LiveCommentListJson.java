/*
 * Carries one page of the live room's comment list, split into hot comments, everyone's comments
 * and the caller's own top-level comments, with a total page count. The fields are public and also
 * have accessors, so code may write them either way; the lists stay null until assigned.
 */
package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 直播间留言评论列表Json实体类
 */
public class LiveCommentListJson  extends BaseJson {

	/**热门评论*/
	public List<LiveCommentParent> hot;
	/**大家的评论*/
	public List<LiveCommentParent> data;
	/**我的评论*/
	public List<LiveCommentParent> my;
	/**总页数*/
	public int pageTotal;
	public List<LiveCommentParent> getData() {
		return data;
	}
	public List<LiveCommentParent> getHot() {
		return hot;
	}
	public List<LiveCommentParent> getMy() {
		return my;
	}
	public int getPageTotal() {
		return pageTotal;
	}
	public void setData(List<LiveCommentParent> data) {
		this.data = data;
	}
	public void setHot(List<LiveCommentParent> hot) {
		this.hot = hot;
	}
	public void setMy(List<LiveCommentParent> my) {
		this.my = my;
	}
	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}
	
	
}
