/*
 * Holds one item's detail state, extending MyBaseJson. It has comment, praise and child counts;
 * collection, play and vote flags; a playBody string; a list of VoteBean under data; and a list of
 * ParentComment under newPinglun.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.ParentComment;

import java.util.List;

public class NewsDetialJson extends MyBaseJson {
	private int childCount;
	private int commentsNumber;
	/**
	 * Each VoteBean carries its own VoteOption list, so the vote data here is nested two levels
	 * deep.
	 */
	private List<VoteBean> data;
	/**
	 * isCollection, isPlay and isVote are ints, not booleans. An unset value reads as 0, and the
	 * code here does not limit them to 0 or 1.
	 */
	private int isCollection;
	private int isPlay;
	private int isVote;
	/**
	 * Kept apart from data, and null until setNewPinglun is called.
	 */
	private List<ParentComment> newPinglun;
	private String newsId;
	private String playBody;
	private int praiseNumber;

	public int getChildCount() {
		return childCount;
	}

	public int getCommentsNumber() {
		return commentsNumber;
	}

	public List<VoteBean> getData() {
		return data;
	}

	public int getIsCollection() {
		return isCollection;
	}

	public int getIsPlay() {
		return isPlay;
	}

	public int getIsVote() {
		return isVote;
	}

	public List<ParentComment> getNewPinglun() {
		return newPinglun;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getPlayBody() {
		return playBody;
	}

	public int getPraiseNumber() {
		return praiseNumber;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public void setCommentsNumber(int commentsNumber) {
		this.commentsNumber = commentsNumber;
	}

	public void setData(List<VoteBean> data) {
		this.data = data;
	}

	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	public void setIsPlay(int isPlay) {
		this.isPlay = isPlay;
	}

	public void setIsVote(int isVote) {
		this.isVote = isVote;
	}

	public void setNewPinglun(List<ParentComment> newPinglun) {
		this.newPinglun = newPinglun;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setPlayBody(String playBody) {
		this.playBody = playBody;
	}

	public void setPraiseNumber(int praiseNumber) {
		this.praiseNumber = praiseNumber;
	}
}
