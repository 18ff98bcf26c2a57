/*
 * Serializable holder for a single SportDictResponse; Java serialization succeeds only if that
 * object is serializable too.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.sport.response.SportDictResponse;

import java.io.Serializable;

public class LocalSportConfJson implements Serializable {

	private SportDictResponse sport;

	public SportDictResponse getSport() {
		return sport;
	}

	public void setSport(SportDictResponse sport) {
		this.sport = sport;
	}

}
