/*
 * Holds a list of PersonalComment with msg, pageTotal, recTotal and a String ret, each read and
 * replaced only by its own getter and setter. Field declarations sit between the methods, which
 * Java allows, since a field's place in the class does not change how the methods use it.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.bean.PersonalComment;

import java.util.List;

/**
 * 我的评论的bean
 */
public class PersonalCommentJson extends BaseBean {
	/**
	 * @return the data
	 */
	public List<PersonalComment> getData() {
		// Returns the stored list itself, or null if setData was never called, so callers must
		// check for null before iterating.
		return data;
	}

	public void setData(List<PersonalComment> data) {
		this.data = data;
	}

	private List<PersonalComment> data;
	private String msg;//接口的提示信息

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @return the pageTotal
	 */
	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	/**
	 * pageTotal and recTotal are primitive ints, so they read 0 when never set, unlike the
	 * nullable Integer totals in PageJson.
	 */
	private int pageTotal;//总页数

	/**
	 * @return the recTotal
	 */
	public int getRecTotal() {
		return recTotal;
	}

	public void setRecTotal(int recTotal) {
		this.recTotal = recTotal;
	}

	/**
	 * @return the ret
	 */
	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	private int recTotal;// 总记录数
	private String ret;// 接口返回值

}
