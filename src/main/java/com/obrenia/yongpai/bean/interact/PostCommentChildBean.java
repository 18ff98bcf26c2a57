/*
 * Plain holder for a child comment's id, nickname and comment text plus two boolean flags,
 * layout_hide_flag and local_falg.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

public class PostCommentChildBean extends BaseBean {
	private String id;
	private String nickname;
	private String comment;
	
	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean layout_hide_flag = false;
	
	public boolean isLayout_hide_flag() {
		return layout_hide_flag;
	}
	public void setLayout_hide_flag(boolean layout_hide_flag) {
		this.layout_hide_flag = layout_hide_flag;
	}
	public String getId() {
		return id;
	}
	public String getNickname() {
		return nickname;
	}
	public String getComment() {
		return comment;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	private boolean local_falg = false;
	public boolean isLocal_falg() {
		return local_falg;
	}
	public void setLocal_falg(boolean local_falg) {
		this.local_falg = local_falg;
	}
	
}
