/*
 * Reply bean with int ret, msg and a list of PartyData. The list stays null if it was never set.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.PartyData;
import java.util.List;

public class PartyJson {
	private int ret;
	private String msg;
	private List<PartyData> data;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<PartyData> getData() {
		return data;
	}

	public void setData(List<PartyData> data) {
		this.data = data;
	}
}
