/*
 * Reply bean with int ret, int recTotal and a list of VideoData. recTotal is stored apart from the
 * list's size.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoData;
import java.util.List;

public class VideoLJson {
	private int ret;
	private int recTotal;
	private List<VideoData> data;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getRecTotal() {
		return recTotal;
	}

	public void setRecTotal(int recTotal) {
		this.recTotal = recTotal;
	}

	public List<VideoData> getData() {
		return data;
	}

	public void setData(List<VideoData> data) {
		this.data = data;
	}
}
