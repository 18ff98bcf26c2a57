/*
 * Holds one post as a plain bean with author, circle, text, counters, an image list and a video
 * list, exposed through getters and setters that precede the field declarations. Its fields mirror
 * the CirclePostDb columns, but time is a String here and images and vidios are held as lists of
 * HotpostimageBean and BaoliaoVideoBean instead of separate rows. The two lists stay null until
 * set, so callers must check before iterating.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.beanJson.BaoliaoVideoBean;

import java.util.List;

public class HotpostBean extends BaseBean {
	public String getBody() {
		return body;
	}

	public String getCircleId() {
		return circleId;
	}

	public String getCircleName() {
		return circleName;
	}

	public String getIcon() {
		return icon;
	}

	public String getImage_mode() {
		return image_mode;
	}

	public List<HotpostimageBean> getImages() {
		return images;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPinglun() {
		return pinglun;
	}

	public String getPostingsId() {
		return postingsId;
	}

	public int getPraise() {
		return praise;
	}

	public int getTag() {
		return tag;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setImage_mode(String image_mode) {
		this.image_mode = image_mode;
	}

	public void setImages(List<HotpostimageBean> images) {
		this.images = images;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPinglun(int pinglun) {
		this.pinglun = pinglun;
	}

	public void setPostingsId(String postingsId) {
		this.postingsId = postingsId;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private String userId;
	private String nickname;
	private String icon;
	private String postingsId;
	private String circleId;
	private int tag;
	private String title;
	private String body;
	private int type;
	private String image_mode;
	/**
	 * A String here, while CirclePostDb stores time as a long; converting between them needs
	 * parsing.
	 */
	private String time;
	private String circleName;
	private int praise;
	/**
	 * pinglun and is_praise start at 0, like the matching CirclePostDb columns that default to 0.
	 */
	private int pinglun = 0;
	private int is_praise = 0;
	private List<HotpostimageBean> images;
	/**
	 * Declared with the fully qualified java.util.List, which is the same type as the imported
	 * List used for images.
	 */
	private java.util.List<BaoliaoVideoBean> vidios;
	/**
	 * baoliaoId is a separate string key with its own accessors and is not tied to postingsId in
	 * this class.
	 */
	private String baoliaoId;
	

	public String getBaoliaoId() {
		return baoliaoId;
	}

	public void setBaoliaoId(String baoliaoId) {
		this.baoliaoId = baoliaoId;
	}

	public List<BaoliaoVideoBean> getVidios() {
		return vidios;
	}

	public void setVidios(List<BaoliaoVideoBean> vidios) {
		this.vidios = vidios;
	}

	
	
	
}
