/*
 * Reply bean with int ret and a list of VideoData under the name video, not data.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoData;
import java.util.List;

public class VideoJson {
	private int ret;
	private List<VideoData> video;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public List<VideoData> getVideo() {
		return video;
	}

	public void setVideo(List<VideoData> video) {
		this.video = video;
	}
}
