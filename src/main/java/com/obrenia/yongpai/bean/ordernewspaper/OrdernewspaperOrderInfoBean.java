/*
 * Holds one newspaper order record as nine string fields with plain getters and setters. Nothing
 * is parsed or validated.
 */
package com.obrenia.yongpai.bean.ordernewspaper;

import com.obrenia.yongpai.bean.BaseBean;

public class OrdernewspaperOrderInfoBean extends BaseBean{
	/**
	 * endtime and starttime are text, and nothing here checks that the end comes after the start.
	 */
	private String endtime;
	private String id;
	private String imageurl;
	/**
	 * month, papercount and price are strings even where they look numeric. A caller must convert
	 * them, and handle null or non-numeric text, before computing with them.
	 */
	private String month;
	private String papercount;
	/**
	 * paperid points to a paper by id. It is a separate field from this record's own id, and the
	 * bean does not enforce any link between the two.
	 */
	private String paperid;
	private String papername;
	private String price;
	private String starttime;
	public String getEndtime() {
		return endtime;
	}
	public String getId() {
		return id;
	}
	public String getImageurl() {
		return imageurl;
	}
	public String getMonth() {
		return month;
	}
	public String getPapercount() {
		return papercount;
	}
	public String getPaperid() {
		return paperid;
	}
	public String getPapername() {
		return papername;
	}
	public String getPrice() {
		return price;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public void setPapercount(String papercount) {
		this.papercount = papercount;
	}
	public void setPaperid(String paperid) {
		this.paperid = paperid;
	}
	public void setPapername(String papername) {
		this.papername = papername;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	
}
