/*
 * Bean extending BaseBean that carries one entry's list id, title and id, each exposed through a
 * plain getter and setter with no checks.
 */
package com.obrenia.yongpai.fansd.activity;

import com.obrenia.yongpai.bean.BaseBean;

public class RewordList extends BaseBean {

	private int listid;

	private String title;

	private int id;

	public int getListid() {
		return listid;
	}

	public void setListid(int listid) {
		this.listid = listid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
