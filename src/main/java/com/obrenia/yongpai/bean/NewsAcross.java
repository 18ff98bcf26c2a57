/*
 * Holds one entry of a cross-module news strip: id, title, edit and update times, label and its
 * colour, ad id, tb1 to tb3, a display time and a boxed display mode. Two further fields, addFlag
 * and position, start at false and 0 and are changed only through their setters. All values pass
 * through plain getters and setters, with no checks or derived values.
 */
package com.obrenia.yongpai.bean;

/**
 * 跨模块新闻栏
 */
public class NewsAcross extends BaseBean {
	private String newsid;
	private String title;
	private String time;
	private String updatetime;
	private String label;
	private String labelColor;
	private String adid;
	private String tb1;
	private String tb2;
	private String tb3;
	private String showTime;
	
	/**
	 * Boxed, so it stays null until set and throws if unboxed while null. Note the name is
	 * displaymode1, not the displaymode used in News.
	 */
	private Integer displaymode1;
	
	// 是否添加了数据进来
	private boolean addFlag = false;
	
	// 数据位置（覆盖数据时用到）
	private int position;
	
	public String getAdid() {
		return adid;
	}
	public Integer getDisplaymode1() {
		return displaymode1;
	}
	public String getLabel() {
		return label;
	}
	public String getLabelColor() {
		return labelColor;
	}
	public String getNewsid() {
		return newsid;
	}
	public int getPosition() {
		return position;
	}
	public String getShowTime() {
		return showTime;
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
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public boolean isAddFlag() {
		return addFlag;
	}
	public void setAddFlag(boolean addFlag) {
		this.addFlag = addFlag;
	}
	public void setAdid(String adid) {
		this.adid = adid;
	}
	public void setDisplaymode1(Integer displaymode1) {
		this.displaymode1 = displaymode1;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setLabelColor(String labelColor) {
		this.labelColor = labelColor;
	}
	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setShowTime(String showTime) {
		this.showTime = showTime;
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
	public void setTime(String time) {
		this.time = time;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
