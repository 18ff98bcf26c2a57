/*
 * Venue as shown in a list: id, name, address, image, distance, score with its star image, and
 * tags as LabelItem entries. VenueInfo carries these same fields plus more detail.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class VenueItem  extends BaseBean {
	
	private String Address ;// 场馆地址
	/**
	 * Held as text with no unit given in this class.
	 */
	private String Distance ;//距离
	private String ImgUrl;//: 场馆图片
	/**
	 * Kept and returned by reference, so callers that change the list change this object. It is
	 * null until setItems is called.
	 */
	private List<LabelItem> Items;//场馆标签
	private String Name;//: 场馆名称
	private String Score;// 分数
	private String ScoreImgUrl ;//星级图片
	private String VenueId;//场馆ID
	
	public String getAddress() {
		return Address;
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
	public String getName() {
		return Name;
	}
	public String getScore() {
		return Score;
	}
	public String getScoreImgUrl() {
		return ScoreImgUrl;
	}
	public String getVenueId() {
		return VenueId;
	}
	public void setAddress(String address) {
		Address = address;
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
	public void setName(String name) {
		Name = name;
	}
	public void setScore(String score) {
		Score = score;
	}
	public void setScoreImgUrl(String scoreImgUrl) {
		ScoreImgUrl = scoreImgUrl;
	}
	public void setVenueId(String venueId) {
		VenueId = venueId;
	}
	
	

}
