package com.obrenia.yongpai.bean.Life;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * One service in a life group: its name and icon, and where it leads (category for a native
 * screen, else url for a web page).
 */
public class LifeGridBean extends BaseBean {
	private String id;
	private String name;
	private String img;
	private String type;
	private String url;
	private String category;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
