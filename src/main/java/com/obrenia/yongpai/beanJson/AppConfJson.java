/*
 * Pairs an int app_json value with a content string; the int reads 0 and the string null before
 * their setters run, and nothing here parses or checks content.
 */
package com.obrenia.yongpai.beanJson;

public class AppConfJson extends BaseJson {
	private int app_json;
	private String content;

	/**
	 * @return the app_json
	 */
	public int getApp_json() {
		return app_json;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	public void setApp_json(int app_json) {
		this.app_json = app_json;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
