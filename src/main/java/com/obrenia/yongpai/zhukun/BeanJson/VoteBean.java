/*
 * Serializable bean for one vote. It holds an id, a title and content, the type and voteMax
 * limits, a used flag, a login flag and its list of VoteOption entries.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import java.io.Serializable;
import java.util.List;

public class VoteBean implements Serializable {
	
	private String title;// 投票信息
	
	private int id;//投票的ID
	
	private int type;//1 为单选，2为多选
	
	/**
	 * For example, with type 2 and voteMax 3, a caller enforcing the limit lets at most three
	 * options have isChoose set to 1. Nothing in this class enforces it.
	 */
	private int voteMax;//type为1是该字段不用理会，type为2是最大可以选择的数量
	
	private int isVoteUse;//新闻是否已投票，0是未投，1是已投
	
	/**
	 * A boxed Integer, unlike the other numeric fields, so it may be null when not set. Unboxing
	 * it without a null check throws NullPointerException.
	 */
	private Integer isLogin;
	
	/**
	 * Null until setOptions is called. The setter stores the given list itself, not a copy, so
	 * changes made through getOptions are seen by this bean.
	 */
	private List<VoteOption> options;
	
	private String content;

	public String getContent() {
		return content;
	}

	public int getId() {
		return id;
	}

	public Integer getIsLogin() {
		return isLogin;
	}

	public int getIsVoteUse() {
		return isVoteUse;
	}

	public List<VoteOption> getOptions() {
		return options;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getVoteMax() {
		return voteMax;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void setIsLogin(Integer isLogin) {
		this.isLogin = isLogin;
	}

	public void setIsVoteUse(int isVoteUse) {
		this.isVoteUse = isVoteUse;
	}

	public void setOptions(List<VoteOption> options) {
		this.options = options;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVoteMax(int voteMax) {
		this.voteMax = voteMax;
	}

}
