/*
 * Holds one report's detail for display: its text, author, timestamps, reply, attached images and
 * videos, and praise counters. Every field is set and read through plain accessors. There is no
 * validation or conversion, so times stay as the strings that were set.
 */
package com.pl.yongpai.user.bean;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.bean.reportstuff.StuffImageBean;
import com.obrenia.yongpai.beanJson.BaoliaoVideoBean;
import com.obrenia.yongpai.zhukun.Model.UserBaceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 爆料详情
 */

public class BaoliaoDetail extends BaseBean {

	private String title; //标题
	private String id;    //主键
	private String phone; //手机号
	private String time;  //创建时间
	private String data;  //内容
	private String replay;
	private UserBaceInfo user; //用户信息
	private String replayDate; //回复时间
	/**
	 * Starts as an empty list, so getChild returns a non-null list until setChild replaces it.
	 * setChild stores the reference it is given, so passing null makes getChild return null.
	 */
	private List<StuffImageBean> child = new ArrayList<StuffImageBean>();
	/**
	 * Same rule as child, for the video entries: empty at first, then whatever setVedio was given.
	 */
	private List<BaoliaoVideoBean> vedio = new ArrayList<BaoliaoVideoBean>();
	/**
	 * praise and isPraise are plain ints that read 0 until set; nothing in this class keeps them
	 * consistent with each other.
	 */
	private int praise;
	private int isPraise;
	
	
	
	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getIsPraise() {
		return isPraise;
	}
	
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

	public String getReplay() {
		return replay;
	}

	public String getReplayDate() {
		return replayDate;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public UserBaceInfo getUser() {
		return user;
	}

	public List<BaoliaoVideoBean> getVedio() {
		return vedio;
	}

	public void setChild(List<StuffImageBean> child) {
		this.child = child;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUser(UserBaceInfo user) {
		this.user = user;
	}

	public void setVedio(List<BaoliaoVideoBean> vedio) {
		this.vedio = vedio;
	}
	
}
