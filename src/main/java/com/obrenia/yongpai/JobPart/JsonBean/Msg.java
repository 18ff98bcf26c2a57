/*
 * Serializable holder pairing a message string with a boolean flag, read and written only through
 * plain getters and setters.
 */
package com.obrenia.yongpai.JobPart.JsonBean;

import java.io.Serializable;

public class Msg implements Serializable{

	private String msg;

	private boolean blMeet;

	public String getMsg() {
		return msg;
	}

	public boolean isBlMeet() {
		return blMeet;
	}

	public void setBlMeet(boolean blMeet) {
		this.blMeet = blMeet;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
