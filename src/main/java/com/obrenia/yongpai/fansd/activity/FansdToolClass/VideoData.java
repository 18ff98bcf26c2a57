/*
 * Bean for one video, held in VideoJson.video and VideoLJson.data. It has ids, name, cover, master
 * fields, counts and length, plus a nested list of VideoUrlData, each with its own list of
 * UrlData, three levels in all.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import java.util.List;

public class VideoData {
	private String videoId;
	private String sid;
	private String name;
	private String videoImg;
	private String master;
	private String masterIntro;
	/**
	 * The two counts are ints, so a never-set count reads 0, not null.
	 */
	private int commentNum;
	private int thumbNum;
	/**
	 * videoTime is a float, while UrlData.duration is a string; the two are not converted between.
	 */
	private float videoTime;
	/**
	 * Null when never set; walk it and each VideoUrlData.url with null checks.
	 */
	private List<VideoUrlData> videoUrl;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVideoImg() {
		return videoImg;
	}

	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}

	public String getMaster() {
		return master;
	}

	public void setMaster(String master) {
		this.master = master;
	}

	public String getMasterIntro() {
		return masterIntro;
	}

	public void setMasterIntro(String masterIntro) {
		this.masterIntro = masterIntro;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getThumbNum() {
		return thumbNum;
	}

	public void setThumbNum(int thumbNum) {
		this.thumbNum = thumbNum;
	}

	public float getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(float videoTime) {
		this.videoTime = videoTime;
	}

	public List<VideoUrlData> getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(List<VideoUrlData> videoUrl) {
		this.videoUrl = videoUrl;
	}
}
