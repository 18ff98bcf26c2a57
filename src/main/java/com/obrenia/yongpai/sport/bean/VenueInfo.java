/*
 * Venue details holding every field VenueItem has, plus a description, a manager and phone
 * contact, an int status and a list of comments. Lists are stored and returned by reference. Every
 * field is null or 0 until set.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class VenueInfo extends BaseBean {
	private String Address;// 场馆地址
	/**
	 * Typed as List<Object>, so elements carry no type here and readers must check or cast each
	 * one.
	 */
	private List<Object> CommentItems;
	private String Content;// 场馆简介
	/**
	 * Distance and score are text, so sorting venues by either needs parsing, with null for unset
	 * values.
	 */
	private String Distance;
	private String ImgUrl;// 场馆图片
	private List<LabelItem> Items;
	private String Linker;// 管理员
	private String Name;// 场馆名称
	private String Score;
	private String ScoreImgUrl;
	/**
	 * Unset, this reads 0; the class itself gives its values no meaning.
	 */
	private int Status;
	private String TelePhone;// 联系方式
	private String VenueId;

	public String getAddress() {
		return Address;
	}

	public List<Object> getCommentItems() {
		return CommentItems;
	}

	public String getContent() {
		return Content;
	}

	public String getDistance() {
		return Distance;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public List<LabelItem> getItems() {
		return Items;
	}

	public String getLinker() {
		return Linker;
	}

	public String getName() {
		return Name;
	}

	public String getScore() {
		return Score;
	}

	public String getScoreImgUrl() {
		return ScoreImgUrl;
	}

	public int getStatus() {
		return Status;
	}

	public String getTelePhone() {
		return TelePhone;
	}

	public String getVenueId() {
		return VenueId;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setCommentItems(List<Object> commentItems) {
		CommentItems = commentItems;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	} 

	public void setItems(List<LabelItem> items) {
		Items = items;
	}

	public void setLinker(String linker) {
		Linker = linker;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setScore(String score) {
		Score = score;
	}

	public void setScoreImgUrl(String scoreImgUrl) {
		ScoreImgUrl = scoreImgUrl;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}

	public void setVenueId(String venueId) {
		VenueId = venueId;
	}

}
