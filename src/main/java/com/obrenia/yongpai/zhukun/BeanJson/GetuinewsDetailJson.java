/*
 * Serializable bean, not derived from MyBaseJson, describing one item. It holds an id, title,
 * label and label colour, an update time, a comment count, three tb strings, a duration, video
 * image and URL strings, and display and mode codes. The setters store values without checks, so
 * nothing ties modeType to which of the other fields are filled.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import java.io.Serializable;

public class GetuinewsDetailJson implements Serializable {
	/**
	 * A boxed Integer, unlike the int fields below, so it stays null when never set. Unboxing it
	 * into an int without a null check throws NullPointerException.
	 */
	private Integer displaymode;
	private String duration;
	private String label;
	private String labelColor;
	private int modeType;// 方式类型：1、默认 2、头图 3、视频
	/**
	 * A primitive int, so an unset count reads as 0 and cannot be told apart from a real zero.
	 */
	private int newsComments;
	private String newsId;
	private String tb1;
	private String tb2;
	private String tb3;
	private String title;
	/**
	 * Held as a String, so any date parsing or ordering is left to the caller.
	 */
	private String updatetime;
	/**
	 * The underscores in these names carry into the accessors getVideo_image and getVideo_url, and
	 * any mapping by name has to match that spelling.
	 */
	private String video_image;
	private String video_url;

	public Integer getDisplaymode() {
		return displaymode;
	}

	public String getDuration() {
		return duration;
	}

	public String getLabel() {
		return label;
	}

	public String getLabelColor() {
		return labelColor;
	}

	public int getModeType() {
		return modeType;
	}

	public int getNewsComments() {
		return newsComments;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getTb1() {
		return tb1;
	}

	public String getTb2() {
		return tb2;
	}

	public String getTb3() {
		return tb3;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getVideo_image() {
		return video_image;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setDisplaymode(Integer displaymode) {
		this.displaymode = displaymode;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLabelColor(String labelColor) {
		this.labelColor = labelColor;
	}

	public void setModeType(int modeType) {
		this.modeType = modeType;
	}

	public void setNewsComments(int newsComments) {
		this.newsComments = newsComments;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setTb1(String tb1) {
		this.tb1 = tb1;
	}

	public void setTb2(String tb2) {
		this.tb2 = tb2;
	}

	public void setTb3(String tb3) {
		this.tb3 = tb3;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setVideo_image(String video_image) {
		this.video_image = video_image;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

}
