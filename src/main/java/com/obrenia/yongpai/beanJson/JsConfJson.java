/*
 * Three string settings, mediaPlay, newsCss and newsJs; this type is the one held in the js field
 * of AppConfDetailJson. Nothing here loads, validates or combines them, and each is null until its
 * setter is called.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.BaseBean;

public class JsConfJson extends BaseBean {
	private String mediaPlay;
	private String newsCss;
	private String newsJs;

	/**
	 * @return the mediaPlay
	 */
	public String getMediaPlay() {
		return mediaPlay;
	}

	/**
	 * @return the newsCss
	 */
	public String getNewsCss() {
		return newsCss;
	}

	/**
	 * @return the newsJs
	 */
	public String getNewsJs() {
		return newsJs;
	}

	public void setMediaPlay(String mediaPlay) {
		this.mediaPlay = mediaPlay;
	}

	public void setNewsCss(String newsCss) {
		this.newsCss = newsCss;
	}

	public void setNewsJs(String newsJs) {
		this.newsJs = newsJs;
	}
}
