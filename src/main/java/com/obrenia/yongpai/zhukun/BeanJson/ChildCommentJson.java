/*
 * Holds one page of ChildComment entries with record and page totals, as a bean extending
 * MyBaseJson with private fields and plain getters and setters. It keeps two lists, data and my,
 * and nothing links them. Either list is null until it is set.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.ChildComment;

import java.util.List;

public class ChildCommentJson extends MyBaseJson {
	private int recTotal;
	private int pageTotal;
	private List<ChildComment> data;// 所有
	private List<ChildComment> my;

	public List<ChildComment> getData() {
		return data;
	}

	public List<ChildComment> getMy() {
		return my;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public int getRecTotal() {
		return recTotal;
	}

	public void setData(List<ChildComment> data) {
		this.data = data;
	}

	public void setMy(List<ChildComment> my) {
		this.my = my;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	public void setRecTotal(int recTotal) {
		this.recTotal = recTotal;
	}

}
