/*
 * Holds one hot search term in its only field, title.
 */
package com.obrenia.yongpai.bean;

/**
 * 热门搜索词
 */
public class NewsHotSearchBean extends BaseBean {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
