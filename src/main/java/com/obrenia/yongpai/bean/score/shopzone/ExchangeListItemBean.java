/*
 * Holds one row of an exchange item list: image, title, points, cash price, pay mode, remaining
 * count and id, each a plain field with a getter and setter. Unlike the detail bean, leftCount has
 * no explicit initializer, but as an int it still starts at 0.
 */
package com.obrenia.yongpai.bean.score.shopzone;

import com.obrenia.yongpai.bean.BaseBean;

public class ExchangeListItemBean extends BaseBean{
	/**
	 * 背景
	 */
	private String image;
	/**
	 * 虚拟币个数
	 */
	private int score;
	/**
	 * No codes are listed for this value; it is kept exactly as set.
	 */
	private int payMode;
	/*
	 * 现金价格
	 */
	private double cash;
	private String title;
	/**
	 * 剩余数量
	 */
	private int leftCount;
	/**
	 * 主键  ID
	 */
	private String id;
	
	public double getCash() {
		return cash;
	}
	public String getId() {
		return id;
	}
	public String getImage() {
		return image;
	}
	public int getLeftCount() {
		return leftCount;
	}
	public int getPayMode() {
		return payMode;
	}
	public int getScore() {
		return score;
	}
	public String getTitle() {
		return title;
	}
	public void setCash(double cash) {
		this.cash = cash;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setLeftCount(int leftCount) {
		this.leftCount = leftCount;
	}
	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
