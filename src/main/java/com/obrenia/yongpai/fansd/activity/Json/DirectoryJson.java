package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.beanJson.BaseJson;
import java.util.List;

public class DirectoryJson extends BaseJson {
	private List<DirectoryBean> data;

	public List<DirectoryBean> getData() {
		return data;
	}

	public void setData(List<DirectoryBean> data) {
		this.data = data;
	}
}
