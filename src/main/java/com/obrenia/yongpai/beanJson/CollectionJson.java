/*
 * Holds one list of Collection items with pageTotal, recTotal and an int ret. ret is an int here
 * while ChannelJson and PersonalCommentJson keep ret as a String, so checks on it are not
 * interchangeable. Nothing ties pageTotal or recTotal to data.size(); each is whatever was set.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.bean.Collection;

import java.util.List;

public class CollectionJson extends BaseBean {
	private List<Collection> data;
	private int pageTotal;
	private int recTotal;
	private int ret;

	/**
	 * @return the data
	 */
	public List<Collection> getData() {
		return data;
	}

	/**
	 * @return the pageTotal
	 */
	public int getPageTotal() {
		return pageTotal;
	}

	/**
	 * @return the recTotal
	 */
	public int getRecTotal() {
		return recTotal;
	}

	/**
	 * @return the ret
	 */
	public int getRet() {
		return ret;
	}

	public void setData(List<Collection> data) {
		this.data = data;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	public void setRecTotal(int recTotal) {
		this.recTotal = recTotal;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}
}
