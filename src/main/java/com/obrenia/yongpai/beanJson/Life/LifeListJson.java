/*
 * Holds one page of LifeListBean entries and an int total on top of BaseJson; setData keeps the
 * given list reference without copying, and total reads 0 until set.
 */
package com.obrenia.yongpai.beanJson.Life;

import com.obrenia.yongpai.bean.Life.LifeListBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class LifeListJson  extends BaseJson{
	private List<LifeListBean> data;
	private int total;
	public List<LifeListBean> getData() {
		return data;
	}
	public int getTotal() {
		return total;
	}
	public void setData(List<LifeListBean> data) {
		this.data = data;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
