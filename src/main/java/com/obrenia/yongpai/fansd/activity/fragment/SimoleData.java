/*
 * Holds a title, article time and url, all strings that are null until set.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

public class SimoleData {
	private String title;
	private String articletime;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArticletime() {
		return articletime;
	}

	public void setArticletime(String articletime) {
		this.articletime = articletime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
