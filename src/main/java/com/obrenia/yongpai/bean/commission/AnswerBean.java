/*
 * Holds one answer option: its text in title and a boolean answer flag, which is false until set.
 */
package com.obrenia.yongpai.bean.commission;

public class AnswerBean {
	private String title;
	private boolean answer;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isAnswer() {
		return answer;
	}

	public void setAnswer(boolean answer) {
		this.answer = answer;
	}
}
