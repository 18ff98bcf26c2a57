/*
 * xUtils database entity stored in table Comment, holding one locally kept comment or reply with
 * its news id, author nickname and icon, text, a time string, a type, an is_top int and a long
 * localTime.
 */
package com.obrenia.yongpai.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 本地保存的评论与回复（commentid 为空时是一级评论）
 */
@Table(name = "Comment")
public class Comment extends BaseBean {
	@Id
	@NoAutoIncrement
	private String id;
	private String newsid;
	private String commentid;
	private String nickname;
	private String icon;
	private String comment;
	private String time;
	private String type;
	private int is_top;
	/**
	 * Kept as a long next to the text field time, so entries can be compared numerically.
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

	public String getNewsid() {
		return newsid;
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

	public void setNewsid(String newsid) {
		this.newsid = newsid;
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
