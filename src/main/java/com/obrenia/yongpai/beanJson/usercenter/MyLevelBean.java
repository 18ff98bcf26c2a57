/*
 * Holds the current-level and next-level details as plain String fields, each read and written
 * through a getter and setter pair that does no conversion or validation.
 */
package com.obrenia.yongpai.beanJson.usercenter;

import com.obrenia.yongpai.bean.BaseBean;

public class MyLevelBean extends BaseBean {

	/**
	 * Every level and score value is kept as a String, so any numeric use, such as comparing
	 * curScore with nextScore, needs parsing by the caller.
	 */
	private String curLevel;
	private String curScore;
	private String curTag;
	private String needScore;
	private String nextLevel;
	private String nextScore;
	private String nextTag;
	/**
	 * Stored exactly as given; no colour format is checked here.
	 */
	private String nextTagColor;
	private String nextIcon;

	public String getCurLevel() {
		return curLevel;
	}

	public void setCurLevel(String curLevel) {
		this.curLevel = curLevel;
	}

	public String getCurScore() {
		return curScore;
	}

	public void setCurScore(String curScore) {
		this.curScore = curScore;
	}

	public String getCurTag() {
		return curTag;
	}

	public void setCurTag(String curTag) {
		this.curTag = curTag;
	}

	public String getNeedScore() {
		return needScore;
	}

	public void setNeedScore(String needScore) {
		this.needScore = needScore;
	}

	public String getNextLevel() {
		return nextLevel;
	}

	public void setNextLevel(String nextLevel) {
		this.nextLevel = nextLevel;
	}

	public String getNextScore() {
		return nextScore;
	}

	public void setNextScore(String nextScore) {
		this.nextScore = nextScore;
	}

	public String getNextTag() {
		return nextTag;
	}

	public void setNextTag(String nextTag) {
		this.nextTag = nextTag;
	}

	public String getNextTagColor() {
		return nextTagColor;
	}

	public void setNextTagColor(String nextTagColor) {
		this.nextTagColor = nextTagColor;
	}

	public String getNextIcon() {
		return nextIcon;
	}

	public void setNextIcon(String nextIcon) {
		this.nextIcon = nextIcon;
	}

}
