/*
 * Holds one page record, tied to a paper by paperid and to a page by pageid. All seven fields are
 * plain strings.
 */
package com.obrenia.yongpai.bean.readnewspaper;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 报纸每期情况对象
 */
public class NewspaperPageinfoBean extends BaseBean{
	/**
	 * The content is stored exactly as given, and nothing here trims, escapes or checks it before
	 * display.
	 */
	private String body;     //每一版内容
	private String pageid;   //版面id
	private String paperid;    //期刊id
	private String time;       //期刊日期
	private String title;      //期刊标题
	/**
	 * Both time and updatetime are text, so the caller must parse them before checking which one
	 * is newer.
	 */
	private String updatetime;    //最后更新时间
	private String url;          //期刊图片路径
	public String getBody() {
		return body;
	}
	public String getPageid() {
		return pageid;
	}
	public String getPaperid() {
		return paperid;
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
	public void setBody(String body) {
		this.body = body;
	}
	public void setPageid(String pageid) {
		this.pageid = pageid;
	}
	public void setPaperid(String paperid) {
		this.paperid = paperid;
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
