/*
 * Carries one orderable newspaper entry as seven string fields with plain getters and setters and
 * no checks.
 */
package com.obrenia.yongpai.bean.ordernewspaper;

import com.obrenia.yongpai.bean.BaseBean;

public class OrdernewspaperBean extends BaseBean{
	/**
	 * The booking dates are kept as text, not as parsed dates, so the caller must parse them
	 * before comparing or ordering them.
	 */
	private String bookenddate;
	private String bookstartdate;
	private String id;
	private String imageurl;
	/**
	 * mprice and yprice are strings too. Parse them before doing any arithmetic, and expect null
	 * when a value was never set.
	 */
	private String mprice;
	private String papername;
	private String yprice;
	public String getBookenddate() {
		return bookenddate;
	}
	public String getBookstartdate() {
		return bookstartdate;
	}
	public String getId() {
		return id;
	}
	public String getImageurl() {
		return imageurl;
	}
	public String getMprice() {
		return mprice;
	}
	public String getPapername() {
		return papername;
	}
	public String getYprice() {
		return yprice;
	}
	public void setBookenddate(String bookenddate) {
		this.bookenddate = bookenddate;
	}
	public void setBookstartdate(String bookstartdate) {
		this.bookstartdate = bookstartdate;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public void setMprice(String mprice) {
		this.mprice = mprice;
	}
	public void setPapername(String papername) {
		this.papername = papername;
	}
	public void setYprice(String yprice) {
		this.yprice = yprice;
	}
	
}
