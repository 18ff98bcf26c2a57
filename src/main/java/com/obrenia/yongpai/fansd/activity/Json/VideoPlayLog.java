/*
 * Mutable bean for one video play log entry. It holds videoId, videoName, videoImg, videoUrl,
 * playTime and currentTime as strings and currentIndex as an int. Nothing is checked, so the two
 * times are kept as text and never parsed.
 */
package com.obrenia.yongpai.fansd.activity.Json;

public class VideoPlayLog {
	private String videoId;
	private String videoName;
	private String videoImg;
	private String videoUrl;
	private String playTime;
	private String currentTime;
	/**
	 * currentIndex reads 0 when unset.
	 */
	private int currentIndex;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoImg() {
		return videoImg;
	}

	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
}
