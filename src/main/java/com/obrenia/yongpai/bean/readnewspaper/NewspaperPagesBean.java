/*
 * Describes one page of a paper: an order number, several text fields and a list of
 * NewspaperPageinfoBean records for that page. Each field starts with an explicit default instead
 * of the language default, so a fresh instance has a usable title and list.
 */
package com.obrenia.yongpai.bean.readnewspaper;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 报刊触点对象
 */
public class NewspaperPagesBean extends BaseBean{
	private String pageid=null;
	/**
	 * orderno is 0 until set, so an unnumbered page cannot be told apart from one numbered 0.
	 */
	private int orderno=0;
	/**
	 * The title defaults to the empty string while the other strings default to null. A caller can
	 * show the title without a null check but must still check the rest.
	 */
	private String title="";
	private String time=null;
	private String updatetime=null;
	private String url=null;
	private String mapinfo=null;
	private String paper=null;
	/**
	 * The list starts empty, so getPageInfos returns a usable list unless setPageInfos is given
	 * null. The getter hands back this same list object, so adding to it changes this bean.
	 */
	private List<NewspaperPageinfoBean> pageInfos=new ArrayList<NewspaperPageinfoBean>();
	public String getMapinfo() {
		return mapinfo;
	}
	public int getOrderno() {
		return orderno;
	}
	public List<NewspaperPageinfoBean> getPageInfos() {
		return pageInfos;
	}
	public String getPageid() {
		return pageid;
	}
	public String getPaper() {
		return paper;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public String getUrl() {
		return url;
	}
	public void setMapinfo(String mapinfo) {
		this.mapinfo = mapinfo;
	}
	public void setOrderno(int orderno) {
		this.orderno = orderno;
	}
	/**
	 * This replaces the list reference, so passing null undoes the empty-list default and later
	 * iteration would need a null check.
	 */
	public void setPageInfos(List<NewspaperPageinfoBean> pageInfos) {
		this.pageInfos = pageInfos;
	}
	public void setPageid(String pageid) {
		this.pageid = pageid;
	}
	public void setPaper(String paper) {
		this.paper = paper;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
