/*
 * Holds ParentComment entries in three lists (hot, data and my) with record and page totals,
 * extending MyBaseJson. Its fields are public and also have getters and setters, so code may write
 * them either way with the same effect.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.ParentComment;

import java.util.List;

public class CommentJson extends MyBaseJson {
	    public int recTotal;
	    public int pageTotal;
		public List<ParentComment> hot;
		public List<ParentComment> data;
		public List<ParentComment> my;

		public List<ParentComment> getData() {
			return data;
		}

		public List<ParentComment> getHot() {
			return hot;
		}

		/**
		 * Reads msg, which this class does not declare and which comes from MyBaseJson, so getMsg
		 * and setMsg share that state with the base type.
		 */
		public String getMsg() {
			return msg;
		}

		public List<ParentComment> getMy() {
			return my;
		}

		public int getPageTotal() {
			return pageTotal;
		}

		public int getRecTotal() {
			return recTotal;
		}

		public void setData(List<ParentComment> data) {
			this.data = data;
		}

		public void setHot(List<ParentComment> hot) {
			this.hot = hot;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public void setMy(List<ParentComment> my) {
			this.my = my;
		}

		public void setPageTotal(int pageTotal) {
			this.pageTotal = pageTotal;
		}

		public void setRecTotal(int recTotal) {
			this.recTotal = recTotal;
		}
}
