/*
 * Holds one row in the paper list, with an int id and six string fields behind plain getters and
 * setters.
 */
package com.obrenia.yongpai.bean.readnewspaper;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 报刊列表单个对象
 */
public class NewsPaperBean extends BaseBean{
	private String icon;     //报刊图标
	/**
	 * This is the only int field, so it reads 0 when no id is ever set, and that 0 cannot be told
	 * apart from a real id of 0.
	 */
	private int id;       //报刊id
	private String papername;   //报刊名字
	private String subtitle;     //报刊简介
	private String taglabel;     //报刊标签
	/**
	 * The time is kept as text rather than a parsed date, so the caller must parse it before
	 * comparing dates.
	 */
	private String time;     //报刊时间
	private String url;     //报刊路径
	public String getIcon() {
		return icon;
	}
	public int getId() {
		return id;
	}
	public String getPapername() {
		return papername;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getTaglabel() {
		return taglabel;
	}
	public String getTime() {
		return time;
	}
	public String getUrl() {
		return url;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setPapername(String papername) {
		this.papername = papername;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setTaglabel(String taglabel) {
		this.taglabel = taglabel;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
