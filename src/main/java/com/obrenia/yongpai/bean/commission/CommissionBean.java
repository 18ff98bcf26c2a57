/*
 * Describes one test or training set for listing: a numeric id, title, subtitle, description and
 * image URL, three int counts and the blNotLogin flag. It is a plain holder with no checks, so the
 * ints stay 0 until set.
 */
package com.obrenia.yongpai.bean.commission;

public class CommissionBean {
	private int id;
	private String title;
	private String subTitle;
	private String description;
	private String imgUrl;
	/**
	 * totalCount and testCount are separate ints, and nothing here ties one to the other.
	 */
	private int totalCount;
	private int testCount;
	/**
	 * The unit is not fixed here; the int is stored as given.
	 */
	private int testDuration;
	/**
	 * This flag is named as a negation and stays false until setBlNotLogin is called.
	 */
	private boolean blNotLogin;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTestCount() {
		return testCount;
	}

	public void setTestCount(int testCount) {
		this.testCount = testCount;
	}

	public int getTestDuration() {
		return testDuration;
	}

	public void setTestDuration(int testDuration) {
		this.testDuration = testDuration;
	}

	public boolean isBlNotLogin() {
		return blNotLogin;
	}

	public void setBlNotLogin(boolean blNotLogin) {
		this.blNotLogin = blNotLogin;
	}
}
