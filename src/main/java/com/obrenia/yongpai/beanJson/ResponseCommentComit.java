/*
 * Carries a String id and an int showAddScore on top of BaseJson; both are protected, so
 * subclasses and this package can reach them without the accessors.
 */
package com.obrenia.yongpai.beanJson;

public class ResponseCommentComit extends BaseJson {
	protected String id;
	protected int showAddScore;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the showAddScore
	 */
	public int getShowAddScore() {
		return showAddScore;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setShowAddScore(int showAddScore) {
		this.showAddScore = showAddScore;
	}
}
