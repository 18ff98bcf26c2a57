/*
 * Carries one push message: news id, title, time, label and colour, tag, body url with its enable
 * flag, comment count, mode type, and video url and image. Each field has a getter and setter, and
 * nothing is derived or checked. Unlike News it stores counts and flags as primitives.
 */
package com.obrenia.yongpai.bean;

/**
 * Push消息
 */
public class NewsPushLog extends BaseBean {

	private String tb1;
	private String label;
	/**
	 * 图片地址:1、图片地址封面图示2、视频封面图示
	 */
	private String tag;
	private String bodyurl;
	private String time;
	private String title;
	private String newsid;
	/**
	 * newsComments, modeType and enablebodyurl are plain int here, so they read 0 when unset. News
	 * keeps the same names as Integer, which can be null.
	 */
	private int newsComments;
	private String video_image;
	private String video_url;
	/**
	 * Spelled lableColor, and its accessors getLableColor and setLableColor keep that spelling.
	 * Code copying to or from News, which uses labelColor, must map the names by hand.
	 */
	private String lableColor;
	private int modeType;
	private int enablebodyurl;
	
	public String getBodyurl() {
		return bodyurl;
	}
	public int getEnablebodyurl() {
		return enablebodyurl;
	}
	public String getLabel() {
		return label;
	}
	public String getLableColor() {
		return lableColor;
	}
	public int getModeType() {
		return modeType;
	}
	public int getNewsComments() {
		return newsComments;
	}
	public String getNewsid() {
		return newsid;
	}
	public String getTag() {
		return tag;
	}
	public String getTb1() {
		return tb1;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
	public String getVideo_image() {
		return video_image;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setBodyurl(String bodyurl) {
		this.bodyurl = bodyurl;
	}
	public void setEnablebodyurl(int enablebodyurl) {
		this.enablebodyurl = enablebodyurl;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setLableColor(String lableColor) {
		this.lableColor = lableColor;
	}
	public void setModeType(int modeType) {
		this.modeType = modeType;
	}
	public void setNewsComments(int newsComments) {
		this.newsComments = newsComments;
	}
	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setTb1(String tb1) {
		this.tb1 = tb1;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVideo_image(String video_image) {
		this.video_image = video_image;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	
	
}
