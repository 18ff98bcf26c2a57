/*
 * Describes one picture attached to a live message. It holds a full-size image and a thumbnail,
 * each with link, width, height, size and type, plus a video link and a message mode. Width,
 * height and size are held as strings, so a caller must parse them before any arithmetic. The
 * eleven-argument constructor covers only the image and thumbnail fields.
 */
package com.obrenia.yongpai.live.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 直播留言图片实体类
 */
public class LiveMessageImage  extends BaseBean {

	/** 留言图片id */
	private int id;
	/** 图片链接*/	
	private String image;
	/** 图片宽度*/
	private String img_w;
	/** 图片高度*/
	private String img_h;
	/** 图片大小*/
	private String img_size;
	/** 图片类型*/
	private String img_type;
	/** 小图片链接*/
	private String thumbnail;
	/** 小图片宽度*/
	private String thumbnail_w;
	/** 小图片高度*/
	private String thumbnail_h;
	/** 小图片大小*/
	private String thumbnail_size;
	/** 小图片类型*/
	private String thumbnail_type;
	/** 视频链接*/
	private String video_url;
	/** 留言模式*/
	private int mode;

	/**
	 * video_url and mode are not parameters here, so after this constructor they stay null and 0
	 * until setVideo_url and setMode run. The width and height arguments come as img_w then img_h,
	 * and thumbnail_w then thumbnail_h; swapping either pair still compiles.
	 */
	public LiveMessageImage(int id, String image, String img_w,
			String img_h, String img_size, String img_type, String thumbnail,
			String thumbnail_w, String thumbnail_h, String thumbnail_size,
			String thumbnail_type) {
		super();
		this.id = id;
		this.image = image;
		this.img_w = img_w;
		this.img_h = img_h;
		this.img_size = img_size;
		this.img_type = img_type;
		this.thumbnail = thumbnail;
		this.thumbnail_w = thumbnail_w;
		this.thumbnail_h = thumbnail_h;
		this.thumbnail_size = thumbnail_size;
		this.thumbnail_type = thumbnail_type;
	}
	
	/**
	 * Starts with id 0 and every string null, for callers that fill the fields through setters.
	 */
	public LiveMessageImage() {
		super();
	}
	public int getId() {
		return id;
	}
	public String getImage() {
		return image;
	}
	public String getImg_h() {
		return img_h;
	}
	public String getImg_size() {
		return img_size;
	}
	public String getImg_type() {
		return img_type;
	}
	public String getImg_w() {
		return img_w;
	}
	/**
	 * Returns 0 unless setMode was called, because neither constructor sets mode.
	 */
	public int getMode() {
		return mode;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getThumbnail_h() {
		return thumbnail_h;
	}
	public String getThumbnail_size() {
		return thumbnail_size;
	}
	public String getThumbnail_type() {
		return thumbnail_type;
	}
	public String getThumbnail_w() {
		return thumbnail_w;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setImg_h(String img_h) {
		this.img_h = img_h;
	}
	public void setImg_size(String img_size) {
		this.img_size = img_size;
	}
	public void setImg_type(String img_type) {
		this.img_type = img_type;
	}
	public void setImg_w(String img_w) {
		this.img_w = img_w;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public void setThumbnail_h(String thumbnail_h) {
		this.thumbnail_h = thumbnail_h;
	}
	public void setThumbnail_size(String thumbnail_size) {
		this.thumbnail_size = thumbnail_size;
	}
	public void setThumbnail_type(String thumbnail_type) {
		this.thumbnail_type = thumbnail_type;
	}
	public void setThumbnail_w(String thumbnail_w) {
		this.thumbnail_w = thumbnail_w;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	
	
}
