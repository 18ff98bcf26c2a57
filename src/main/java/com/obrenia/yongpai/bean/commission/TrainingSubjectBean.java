/*
 * One question: an id, its title text, an int type and its answer options as AnswerBean items.
 */
package com.obrenia.yongpai.bean.commission;

import java.util.List;

public class TrainingSubjectBean {
	private int id;
	private String title;
	private int type;
	/**
	 * Null until setAnswerList is called. The list passed in is kept, not copied.
	 */
	private List<AnswerBean> answerList;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<AnswerBean> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<AnswerBean> answerList) {
		this.answerList = answerList;
	}
}
