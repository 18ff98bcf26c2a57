/*
 * Response object that adds one MyLevelBean payload, held in data, to the fields inherited from
 * BaseJson.
 */
package com.obrenia.yongpai.beanJson.usercenter;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * 等级返回信息基类
 */
public class LevelBaseBean extends BaseJson {
	private MyLevelBean data;

	public MyLevelBean getData() {
		return data;
	}

	public void setData(MyLevelBean data) {
		this.data = data;
	}

}
