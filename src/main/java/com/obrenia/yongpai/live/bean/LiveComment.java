/*
 * Holds one live-room comment as a row in the LiveComment table, with a getter and setter for each
 * field. Rows are keyed by the server's string id.
 */
package com.obrenia.yongpai.live.bean;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 直播间留言：子评论，及本地保存的留言与回复（commentid 为空时是一级留言）
 */
@Table(name = "LiveComment")
public class LiveComment extends BaseBean {
	/**
	 * The id is not generated by the database, so every row needs an id set before it is saved,
	 * and saving a duplicate id targets the same row.
	 */
	@Id
	@NoAutoIncrement
	private String id;
	private String liveid;
	/**
	 * This field links a reply to its parent comment.
	 */
	private String commentid;
	private String nickname;
	private String icon;
	private String comment;
	private String time;
	private String type;
	/**
	 * Kept as an int flag rather than a boolean, as it is received.
	 */
	private int is_top;
	/**
	 * This is a long set on the device, separate from the string time field.
	 */
	private long localTime;

	public String getComment() {
		return comment;
	}

	public String getCommentid() {
		return commentid;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public int getIs_top() {
		return is_top;
	}

	public long getLocalTime() {
		return localTime;
	}

	public String getLiveid() {
		return liveid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}

	public void setLocalTime(long localTime) {
		this.localTime = localTime;
	}

	public void setLiveid(String liveid) {
		this.liveid = liveid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}
}
