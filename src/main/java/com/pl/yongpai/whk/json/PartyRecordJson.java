/*
 * Holds one meeting record for display: a title, an image url, start and end time strings, a 0/1
 * flag and a status code. Each value is read and written unchanged.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class PartyRecordJson implements Serializable{
	private String title;// 标题
	private String imgurl;// 图片url
	/**
	 * Held as an int, not a boolean, so values other than 0 and 1 can be stored.
	 */
	private int is_whk;// 是否为微会客会议 0 否 1 是
	private String start_time;// 开始时间
	private String end_time;// 结束时间
	/**
	 * Any int is stored. Codes outside 0 to 5 are not rejected, so readers must handle unknown
	 * values themselves.
	 */
	private int status;// 0代表微会客结束，1代表微会客开始，2代表微会客已开奖(态)，3代表微会客即将开始 4代表免费领取 5代表免费领取结束
	
	
	

	public String getTitle() {
	    return title;
	}


	public String getImgurl() {
	    return imgurl;
	}


	public int getIs_whk() {
	    return is_whk;
	}


	public String getStart_time() {
	    return start_time;
	}


	public String getEnd_time() {
	    return end_time;
	}


	public int getStatus() {
	    return status;
	}


	public void setTitle(String title) {
	    this.title = title;
	}


	public void setImgurl(String imgurl) {
	    this.imgurl = imgurl;
	}


	public void setIs_whk(int is_whk) {
	    this.is_whk = is_whk;
	}


	public void setStart_time(String start_time) {
	    this.start_time = start_time;
	}


	public void setEnd_time(String end_time) {
	    this.end_time = end_time;
	}


	public void setStatus(int status) {
	    this.status = status;
	}


}
