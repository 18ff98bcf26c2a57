/*
 * Holds one leader: a numeric id, a name, a position title and an image URL. ZqPageJson carries a
 * list of these.
 */
package com.obrenia.yongpai.bean;

/**
 * 政情频道领导
 */
public class Leader extends BaseBean {
	private int id;
	private String name;
	/**
	 * This is a text title, not a list index.
	 */
	private String position;
	private String imgUrl;

	public int getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getName() {
		return name;
	}

	public String getPosition() {
		return position;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
