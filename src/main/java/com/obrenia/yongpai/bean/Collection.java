/*
 * Plain serializable bean pairing a news id and title with three extra text fields, tb1 to tb3,
 * and an integer type. Each value is read and written only through its getter and setter. No
 * equals is declared, so two instances match only by identity.
 */
package com.obrenia.yongpai.bean;

public class Collection extends BaseBean{
	private String newsid;
	private String title;
	private String tb1;
	private String tb2;
	private String tb3;
	private int type;
	public String getNewsid() {
		return newsid;
	}
	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTb1() {
		return tb1;
	}
	public void setTb1(String tb1) {
		this.tb1 = tb1;
	}
	public String getTb2() {
		return tb2;
	}
	public void setTb2(String tb2) {
		this.tb2 = tb2;
	}
	public String getTb3() {
		return tb3;
	}
	public void setTb3(String tb3) {
		this.tb3 = tb3;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
 
}
