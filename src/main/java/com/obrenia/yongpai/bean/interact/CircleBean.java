/*
 * Holds a circle's profile for display: the name, the icon and background image references, the
 * introduction text and its NoticeBean announcements.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 圈子信息
 */
public class CircleBean extends BaseBean {
	private String name;
	private String icon;
	private String introduce;
	private String background_image;
	/**
	 * setNotices stores the given list object as is, so later outside changes to it show here too.
	 * It is null until set.
	 */
	private List<NoticeBean> notices;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getBackground_image() {
		return background_image;
	}

	public void setBackground_image(String background_image) {
		this.background_image = background_image;
	}

	public List<NoticeBean> getNotices() {
		return notices;
	}

	public void setNotices(List<NoticeBean> notices) {
		this.notices = notices;
	}
}
