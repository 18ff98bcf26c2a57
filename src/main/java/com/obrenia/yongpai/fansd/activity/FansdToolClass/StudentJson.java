/*
 * Mutable reply bean with top-level ret, userName and cardNo and three lists: Item title/value
 * pairs, News title/gid pairs and StudentLinks. A list that was never set is null rather than
 * empty, so callers check before iterating.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.cadrestudy.StudentLinks;

import java.util.List;

/**
 * Reply of the study site's student info (sinfo.jsp): the student's name and card, the info rows
 * (data), the notice columns (news) and the links.
 */
public class StudentJson {
	/**
	 * ret is an int here, so an unset value reads 0.
	 */
	private int ret;
	private String userName;
	private String cardNo;
	/**
	 * Each Item is a label and a value, both text, so numbers in value stay strings.
	 */
	private List<Item> data;
	private List<News> news;
	private List<StudentLinks> links;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public List<Item> getData() {
		return data;
	}

	public void setData(List<Item> data) {
		this.data = data;
	}

	public List<News> getNews() {
		return news;
	}

	public void setNews(List<News> news) {
		this.news = news;
	}

	public List<StudentLinks> getLinks() {
		return links;
	}

	public void setLinks(List<StudentLinks> links) {
		this.links = links;
	}

	/**
	 * A plain title and value pair; it has no behaviour beyond its accessors.
	 */
	public static class Item {
		private String title;
		private String value;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * gid is stored as a string and is not parsed anywhere in this class.
	 */
	public static class News {
		private String title;
		private String gid;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getGid() {
			return gid;
		}

		public void setGid(String gid) {
			this.gid = gid;
		}
	}
}
