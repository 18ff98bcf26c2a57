/*
 * Plain data holder for one circle entry with an icon, id, name and two int counters, exposed only
 * through matching getters and setters and extended by CircleFriendRecommendBean.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

public class CircleFriendBean extends BaseBean{
	private String icon;
	private String id;
	private String name;
	/**
	 * Both counters start at 0, so a bean whose setters were never called reports zero for each.
	 */
	private int join_people = 0;
	private int newtag = 0;
	public String getIcon() {
		return icon;
	}
	public String getId() {
		return id;
	}
	public int getJoin_people() {
		return join_people;
	}
	public String getName() {
		return name;
	}
	public int getNewtag() {
		return newtag;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setJoin_people(int join_people) {
		this.join_people = join_people;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNewtag(int newtag) {
		this.newtag = newtag;
	}
	
	
}
