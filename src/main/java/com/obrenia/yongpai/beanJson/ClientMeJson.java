/*
 * Holds three int fields named baoliao, huiping and tuisong, a list of BaoliaoId and a long
 * lastModify, on top of BaseJson. Every int and the long start at 0 and the list at null, so a
 * missing value and a zero look the same to callers.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.readStatus.BaoliaoId;

import java.util.List;

public class ClientMeJson extends BaseJson {

	private int baoliao;
	private List<BaoliaoId> bl;
	private int huiping;
	private long lastModify;
	private int tuisong;

	/**
	 * @return the baoliao
	 */
	public int getBaoliao() {
		return baoliao;
	}

	/**
	 * @return the bl
	 */
	public List<BaoliaoId> getBl() {
		// Returns the same list object given to setBl, so changes a caller makes to it show
		// through in this bean.
		return bl;
	}

	/**
	 * @return the huiping
	 */
	public int getHuiping() {
		return huiping;
	}

	/**
	 * @return the lastModify
	 */
	public long getLastModify() {
		return lastModify;
	}

	/**
	 * @return the tuisong
	 */
	public int getTuisong() {
		return tuisong;
	}

	public void setBaoliao(int baoliao) {
		this.baoliao = baoliao;
	}

	public void setBl(List<BaoliaoId> bl) {
		this.bl = bl;
	}

	public void setHuiping(int huiping) {
		this.huiping = huiping;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	public void setTuisong(int tuisong) {
		this.tuisong = tuisong;
	}
}
