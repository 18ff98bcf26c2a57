/*
 * Holds one user report item: its id, a data string, phone, time, reply fields, a read flag, and
 * two lists of image and video beans. Every field is read and written through plain getters and
 * setters with no checks. The two lists start as empty ArrayLists, so a fresh bean returns
 * non-null lists unless a setter is given null.
 */
package com.obrenia.yongpai.bean.reportstuff;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.beanJson.BaoliaoVideoBean;

import java.util.ArrayList;
import java.util.List;

public class StuffListBean extends BaseBean{
	/**
	 * 用户爆料ID（每个用户都有唯一的msgId）
	 */
	private String id;
	/**
	 * 爆料数据json类型，图片，视频等信息；
	 */
	private String data;
	/**
	 * 用户手机号（默认都为null）
	 */
	private String phone;
	/**
	 * 爆料时间（秒）
	 */
	private String time;
	/**
	 * 回复 用户爆料ID（该用户messageId）
	 */
	private String replay;
	/**
	 * 回复时间
	 */
	private String replayDate;
	/**
	 * 图片
	 */
	private List<StuffImageBean> child = new ArrayList<StuffImageBean>();
	/**
	 * 视频
	 */
	private List<BaoliaoVideoBean> vedio = new ArrayList<BaoliaoVideoBean>();

	/**
	 * 未阅读状态 0：未读 1：已读
	 */
	private int read;

	/**
	 * Returns the list object itself, not a copy, so adding to or clearing the returned list
	 * changes this bean's images.
	 */
	public List<StuffImageBean> getChild() {
		return child;
	}

	public String getData() {
		return data;
	}

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public int getRead() {
		return read;
	}

	public String getReplay() {
		return replay;
	}

	public String getReplayDate() {
		return replayDate;
	}

	/**
	 * The time is a String, so callers that need a number of seconds must parse it; a null or
	 * non-numeric value comes back unchanged.
	 */
	public String getTime() {
		return time;
	}

	public List<BaoliaoVideoBean> getVedio() {
		return vedio;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public void setReplay(String replay) {
		this.replay = replay;
	}

	public void setReplayDate(String replayDate) {
		this.replayDate = replayDate;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Replaces the list reference outright; passing null makes getVedio return null instead of the
	 * initial empty list.
	 */
	public void setVedio(List<BaoliaoVideoBean> vedio) {
		this.vedio = vedio;
	}

	public void setChild(List<StuffImageBean> child) {
		this.child = child;
	}
	
}
