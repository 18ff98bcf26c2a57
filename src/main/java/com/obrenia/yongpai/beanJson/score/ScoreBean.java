/*
 * Holds a list of ScoreDetailBean entries as data on top of BaseJson.
 */
package com.obrenia.yongpai.beanJson.score;

import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class ScoreBean extends BaseJson{
	private List<ScoreDetailBean>data;

	public List<ScoreDetailBean> getData() {
		return data;
	}

	/**
	 * The only way to store the list that getData returns.
	 */
	public void setDate(List<ScoreDetailBean> data) {
		this.data = data;
	}
	
}
