/*
 * Wraps a list of ChannelItem with a long lastModify and a String ret. Unlike CollectionJson,
 * whose ret is an int, ret here is text, so callers compare it as a string. The list is kept by
 * reference and is null until setData runs.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.bean.ChannelItem;

import java.util.List;

public class ChannelJson extends BaseBean {
	private List<ChannelItem> data;
	private long lastModify;
	private String ret;

	/**
	 * @return the data
	 */
	public List<ChannelItem> getData() { //频道信息
		return data;
	}

	/**
	 * @return the lastModify
	 */
	public long getLastModify() {  //最近一次修改时间
		// lastModify is a long here but a String in ResultJson, so values cannot pass between the
		// two without conversion.
		return lastModify;
	}

	/**
	 * @return the ret
	 */
	public String getRet() {
		return ret;
	}

	public void setData(List<ChannelItem> data) {
		this.data = data;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}
}
