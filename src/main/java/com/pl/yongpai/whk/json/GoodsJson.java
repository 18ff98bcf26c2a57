/*
 * Pairs a date string with the sessions offered on it. The list is stored and returned as the same
 * instance the caller passed.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;
import java.util.List;

public class GoodsJson implements Serializable{

	private String date;//日期
	private List<GoodsChildJson> childs;//场次	
	
	
	
	public String getDate() {
	    return date;
	}




	public void setDate(String date) {
	    this.date = date;
	}




	public List<GoodsChildJson> getChilds() {
	    return childs;
	}




	public void setChilds(List<GoodsChildJson> childs) {
	    this.childs = childs;
	}

	
}
