/*
 * Adds a list of Leader items to what ResultJson<T> carries. The list is protected, so subclasses
 * can set it directly.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.Leader;

import java.util.List;

/**
 * 政情频道首页：领导列表和第一位领导的新闻
 */
public class ZqPageJson<T> extends ResultJson<T> {
	protected List<Leader> leaderList;

	public List<Leader> getLeaderList() {
		return leaderList;
	}

	public void setLeaderList(List<Leader> leaderList) {
		this.leaderList = leaderList;
	}
}
