/*
 * One element of VideoUrlData.url. It holds an int id and videoOrder plus string videoId, url,
 * duration and size.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

public class UrlData {
	private int id;
	private String videoId;
	/**
	 * videoOrder is an int that is never checked for uniqueness or range here, so any ordering is
	 * up to the code that sorts by it.
	 */
	private int videoOrder;
	private String url;
	/**
	 * Duration and size are text, unlike VideoData.videoTime, which is a float.
	 */
	private String duration;
	private String size;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public int getVideoOrder() {
		return videoOrder;
	}

	public void setVideoOrder(int videoOrder) {
		this.videoOrder = videoOrder;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
