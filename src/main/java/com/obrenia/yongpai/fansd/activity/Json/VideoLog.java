/*
 * Mutable bean for one video log entry. It holds ints id, currentId, seekto and rec and strings
 * videoId, title, baseUrl, imgurl, date and til, with only getters and setters. Unset ints read 0
 * and unset strings read null.
 */
package com.obrenia.yongpai.fansd.activity.Json;

public class VideoLog {
	private int id;
	private String videoId;
	private String title;
	private String baseUrl;
	private String imgurl;
	private String date;
	private String til;
	private int currentId;
	/**
	 * seekto is an int and is stored without any range check.
	 */
	private int seekto;
	private int rec;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTil() {
		return til;
	}

	public void setTil(String til) {
		this.til = til;
	}

	public int getCurrentId() {
		return currentId;
	}

	public void setCurrentId(int currentId) {
		this.currentId = currentId;
	}

	public int getSeekto() {
		return seekto;
	}

	public void setSeekto(int seekto) {
		this.seekto = seekto;
	}

	public int getRec() {
		return rec;
	}

	public void setRec(int rec) {
		this.rec = rec;
	}
}
