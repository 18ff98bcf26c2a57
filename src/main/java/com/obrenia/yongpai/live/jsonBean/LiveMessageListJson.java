/*
 * Bundles one Live with its list of message items, each a LiveMessageJson, and a showAddScore flag
 * in which 1 shows the score animation and 0 hides it. Every field starts null or 0 and changes
 * only through its setter.
 */
package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.live.bean.Live;

import java.util.List;

/**
 * 数据实体类
 */
public class LiveMessageListJson  extends BaseBean {

	
	/**直播实体类*/
	private Live live;
	/** 留言集合实体*/
	private List<LiveMessageJson> live_messge_list;
	/**是否显示积分动画 1 显示 0为不显示*/
	private int showAddScore;
	
	
	public Live getLive() {
		return live;
	}
	public List<LiveMessageJson> getLive_messge_list() {
		return live_messge_list;
	}
	public int getShowAddScore() {
		return showAddScore;
	}
	public void setLive(Live live) {
		this.live = live;
	}
	public void setLive_messge_list(List<LiveMessageJson> live_messge_list) {
		this.live_messge_list = live_messge_list;
	}
	public void setShowAddScore(int showAddScore) {
		this.showAddScore = showAddScore;
	}
	
	
}
