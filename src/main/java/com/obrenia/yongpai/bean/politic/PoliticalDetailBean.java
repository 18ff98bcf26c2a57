/*
 * Gathers a person's profile for the detail screen: text fields plus two lists, one of related
 * News items and one of PoliticalResumeItemBean entries. The bean only stores what it is given.
 * Both lists are held by reference and start as null. Get and set hand over the same list object,
 * so a caller that changes a returned list changes the bean's contents.
 */
package com.obrenia.yongpai.bean.politic;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.bean.News;

import java.util.List;

/**
 * 要人详情bean
 */
public class PoliticalDetailBean extends BaseBean{
	private String about;      //自己的描述
	private String id;        //要人id
	private String imgUrl;    //头像路径
	private String info;     //要人简介
	private String name;    //名字
	/**
	 * This is null until setNewsList runs, so a screen that iterates it should treat null as no
	 * news.
	 */
	private List<News> newsList;    //相关新闻
	private String position;        //官职
	/**
	 * Entries keep whatever order the list had when it was set, because nothing here sorts them by
	 * start date.
	 */
	private List<PoliticalResumeItemBean> resumeList;     //履历
	private String sex;     //性别
	/**
	 * This is the only snake_case field, and its accessors keep the underscore as getTheir_roots
	 * and setTheir_roots.
	 */
	private String their_roots;    //他们的根基
	public String getAbout() {
		return about;
	}
	public String getId() {
		return id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getInfo() {
		return info;
	}
	public String getName() {
		return name;
	}
	public List<News> getNewsList() {
		return newsList;
	}
	public String getPosition() {
		return position;
	}
	public List<PoliticalResumeItemBean> getResumeList() {
		return resumeList;
	}
	public String getSex() {
		return sex;
	}
	public String getTheir_roots() {
		return their_roots;
	}
	public void setAbout(String about) {
		this.about = about;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNewsList(List<News> newsList) {
		this.newsList = newsList;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public void setResumeList(List<PoliticalResumeItemBean> resumeList) {
		this.resumeList = resumeList;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setTheir_roots(String their_roots) {
		this.their_roots = their_roots;
	}
	
	
}
