/*
 * Carries the reply to a check for new live broadcasts: the last refresh time as a string and a
 * broadcast count, null and 0 until set.
 */
package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * 直播获取最新直播Json实体类
 */
public class LiveRefreshV3Json  extends BaseJson {

	/**上次刷新时间*/
	protected String lastModify;
	/**直播数量*/
	protected int size;
	
	
	public String getLastModify() {
		return lastModify;
	}
	public int getSize() {
		return size;
	}
	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}
	public void setSize(int size) {
		this.size = size;
	}
	
}
