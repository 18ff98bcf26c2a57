/*
 * Holds the data for one post's detail view as plain fields with getters and setters, plus two
 * non-static inner classes, Image and Video, whose lists hang off the post. Nothing is computed or
 * checked, and each setter stores its argument exactly as given. The two list fields keep the list
 * reference passed in, so they stay null until set, and later changes to that list show through
 * the getters. The int fields such as praise, isPraise, guanzhu and pinglun read 0 when never set.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class PostDetailBean extends BaseBean{
	private String body;
	private String circleId;
	private String circleName;
	private int guanzhu;
	private String icon;
	private String imageMode;
	/**
	 * Elements are the inner Image type. The list is null until setImages is called, so callers
	 * should check it before iterating.
	 */
	private List<Image> images;
	private int isPraise;
	private String nickname;
	private String otherId;
	private int pinglun;
	private String postingsId;
	private int praise;
	private String tag;
	private String time;
	private String title;
	private String type;
	private String userId;
	/**
	 * Holds Video items. The field and both accessors use the spelling vidios, so all three must
	 * be renamed together.
	 */
	private List<Video> vidios;
	public String getBody() {
		return body;
	}
	public String getCircleId() {
		return circleId;
	}
	public String getCircleName() {
		return circleName;
	}
	public int getGuanzhu() {
		return guanzhu;
	}
	public String getIcon() {
		return icon;
	}
	public String getImageMode() {
		return imageMode;
	}
	public List<Image> getImages() {
		return images;
	}
	public int getIsPraise() {
		return isPraise;
	}
	public String getNickname() {
		return nickname;
	}
	public String getOtherId() {
		return otherId;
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
	public String getTag() {
		return tag;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public String getUserId() {
		return userId;
	}
	public List<Video> getVidios() {
		return vidios;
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
	public void setGuanzhu(int guanzhu) {
		this.guanzhu = guanzhu;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setImageMode(String imageMode) {
		this.imageMode = imageMode;
	}
	public void setImages(List<Image> images) {
		this.images = images;
	}
	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setOtherId(String otherId) {
		this.otherId = otherId;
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
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setVidios(List<Video> vidios) {
		this.vidios = vidios;
	}
	/**
	 * Because this is a non-static inner class, an Image can only be created through an existing
	 * PostDetailBean instance, as outer.new Image(), and each Image keeps a reference to that
	 * outer post. It pairs two image strings with their sizes: image with img_w and img_h, and
	 * s_image with s_img_w and s_img_h. The widths and heights read 0 when not set.
	 */
	public class Image extends BaseBean{
		private String image;
		private int img_h;
		private int img_w;
		private String s_image;
		private int s_img_h;
		private int s_img_w;
		public String getImage() {
			return image;
		}
		public int getImg_h() {
			return img_h;
		}
		public int getImg_w() {
			return img_w;
		}
		public String getS_image() {
			return s_image;
		}
		public int getS_img_h() {
			return s_img_h;
		}
		public int getS_img_w() {
			return s_img_w;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public void setImg_h(int img_h) {
			this.img_h = img_h;
		}
		public void setImg_w(int img_w) {
			this.img_w = img_w;
		}
		public void setS_image(String s_image) {
			this.s_image = s_image;
		}
		public void setS_img_h(int s_img_h) {
			this.s_img_h = s_img_h;
		}
		public void setS_img_w(int s_img_w) {
			this.s_img_w = s_img_w;
		}
		
	}
	/**
	 * This class is also non-static, so creating a Video likewise needs an enclosing
	 * PostDetailBean. It pairs a url with an image string, and both are null until set.
	 */
	public class Video extends BaseBean{
		private String image;
		private String url;
		public String getImage() {
			return image;
		}
		public String getUrl() {
			return url;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
	}
}
