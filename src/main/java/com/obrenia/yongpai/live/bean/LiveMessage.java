/*
 * Holds one message posted in a live broadcast: its ids, the poster's nickname and icon, the text,
 * its state, times, pin flag and label styling. It is filled either by the thirteen-argument
 * constructor, which copies every field, or by the empty constructor followed by the setters. The
 * accessors neither validate nor convert, so times stay strings and the int fields read 0 when
 * never set.
 */
package com.obrenia.yongpai.live.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 直播留言实体类
 */
public class LiveMessage  extends BaseBean{

	/** 直播留言id */
	private String live_message_id;
	/** 直播id */
	private String live_id;
	/** 直播角色Id */
	private int role_live_id;
	/** 昵称 */
	private String nickname;
	/** 头像icon */
	private String icon;
	/** 当前留言类型 */
	private String type;
	/** 留言 */
	private String content;
	/** 留言状态 */
	private int mode;
	/** 留言时间 */
	private String create_time;
	/** 最后修改时间 */
	private String modify_time;
	/** 是否置顶(1：置顶  0：不置顶) */
	private int is_top;
	/** 留言牌子 */
	private String label;
	/** 留言颜色 */
	private String labelColor;
	
	
	/**
	 * Argument order matters because neighbouring parameters share a type: swapping create_time
	 * and modify_time, or label and labelColor, still compiles but stores the values in the wrong
	 * fields.
	 */
	public LiveMessage(String live_message_id, String live_id,
			int role_live_id, String nickname, String icon, String type,
			String content, int mode, String create_time,
			String modify_time,int is_top,String label,String labelColor) {
		super();
		this.live_message_id = live_message_id;
		this.live_id = live_id;
		this.role_live_id = role_live_id;
		this.nickname = nickname;
		this.icon = icon;
		this.type = type;
		this.content = content;
		this.mode = mode;
		this.create_time = create_time;
		this.modify_time = modify_time;
		this.is_top = is_top;
		this.label = label;
		this.labelColor = labelColor;
	}
	
	/**
	 * Leaves strings null and ints 0, so a message built this way reads as not pinned (is_top 0)
	 * until setIs_top is called.
	 */
	public LiveMessage() {
		super();
	}
	public String getContent() {
		return content;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getIcon() {
		return icon;
	}
	/**
	 * Per the field's note, 1 means pinned and 0 not; any other int is stored and returned
	 * unchanged.
	 */
	public int getIs_top() {
		return is_top;
	}
	public String getLabel() {
		return label;
	}
	public String getLabelColor() {
		return labelColor;
	}
	public String getLive_id() {
		return live_id;
	}
	public String getLive_message_id() {
		return live_message_id;
	}
	public int getMode() {
		return mode;
	}
	public String getModify_time() {
		return modify_time;
	}
	public String getNickname() {
		return nickname;
	}
	public int getRole_live_id() {
		return role_live_id;
	}
	public String getType() {
		return type;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setLabelColor(String labelColor) {
		this.labelColor = labelColor;
	}
	public void setLive_id(String live_id) {
		this.live_id = live_id;
	}
	public void setLive_message_id(String live_message_id) {
		this.live_message_id = live_message_id;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setRole_live_id(int role_live_id) {
		this.role_live_id = role_live_id;
	}
	public void setType(String type) {
		this.type = type;
	}

	
}
