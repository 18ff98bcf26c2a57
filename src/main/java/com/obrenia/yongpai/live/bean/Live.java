/*
 * Holds one live broadcast's details as a mutable bean: text fields for times, title, body and
 * media links, plus int flags and ordering values. It is built either empty and then filled
 * through the setters, or through the long constructor, which copies its arguments field by field.
 * Getters and setters read and write the fields directly with no checks or conversion, so time
 * values stay the strings they were given and null passes through unchanged. Because the fields
 * are protected, subclasses and classes in the same package can use them without the accessors.
 */
package com.obrenia.yongpai.live.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class Live extends BaseBean {

	/**
	 * startTime and endTime are plain strings, so comparing or ordering them needs parsing by the
	 * caller; nothing here checks that start comes before end.
	 */
	protected String startTime;
	protected String liveid;
	protected String title;
	protected String label;
	protected String guideimage;
	protected String body;
	protected String addtime;
	protected String updatetime;
	protected String tb1;
	protected String tb2;
	protected String tb3;
	/**
	 * type, is_refresh, refresh, is_play, time_order and displaymode are plain ints that stay 0
	 * when a Live is built empty and their setters never run.
	 */
	protected int type;
	protected String endTime;
	protected int is_refresh;
	protected int refresh;
	protected String vedio_image;
	protected String vedio_url;
	/**
	 * The long constructor sets vedio_url but not this field, so live_vedio_url stays null until
	 * setLive_vedio_url is called.
	 */
	protected String live_vedio_url;
	protected int is_play;
	protected int time_order;
	protected String tag;
	protected String tagColor;
	protected int displaymode;
	/**
	 * subtitle, forwardUrl and isCollection are also outside the long constructor: after it runs
	 * they are null, null and 0 until their setters are called.
	 */
	protected String subtitle;
	protected String forwardUrl;
	protected int isCollection;
	
	/**
	 * Leaves strings null and ints 0, for callers that fill the object through the setters.
	 */
	public Live() {
		super();
	}
	
	/** The first int parameter is not used; the type is taken from type2. */
	public Live(String startTime, String liveid, String title, String label,
			String guideimage, String body, String addtime, String updatetime,
			int type, String tb1, String tb2, String tb3, int type2,
			String endTime, int is_refresh, int refresh, String vedio_image,
			String vedio_url, int is_play, int time_order, String tag,
			String tagColor, int displaymode) {
		// Arguments map to fields by name except type: with type 5 and type2 2, the object stores
		// 2 and getType() later returns 2.
		super();
		this.startTime = startTime;
		this.liveid = liveid;
		this.title = title;
		this.label = label;
		this.guideimage = guideimage;
		this.body = body;
		this.addtime = addtime;
		this.updatetime = updatetime;
		this.tb1 = tb1;
		this.tb2 = tb2;
		this.tb3 = tb3;
		this.type = type2;
		this.endTime = endTime;
		this.is_refresh = is_refresh;
		this.refresh = refresh;
		this.vedio_image = vedio_image;
		this.vedio_url = vedio_url;
		this.is_play = is_play;
		this.time_order = time_order;
		this.tag = tag;
		this.tagColor = tagColor;
		this.displaymode = displaymode;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getBody() {
		return body;
	}

	public int getDisplaymode() {
		return displaymode;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public String getGuideimage() {
		return guideimage;
	}

	/**
	 * 获取直播收藏状态
	 */
	public int getIsCollection() {
		// Returns 0 unless setIsCollection has been called, since neither constructor assigns this
		// field.
		return isCollection;
	}

	public int getIs_play() {
		return is_play;
	}

	public int getIs_refresh() {
		return is_refresh;
	}

	public String getLabel() {
		return label;
	}

	public String getLive_vedio_url() {
		return live_vedio_url;
	}

	public String getLiveid() {
		return liveid;
	}

	public int getRefresh() {
		return refresh;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTag() {
		return tag;
	}

	public String getTagColor() {
		return tagColor;
	}

	public String getTb1() {
		return tb1;
	}

	public String getTb2() {
		return tb2;
	}

	public String getTb3() {
		return tb3;
	}

	public int getTime_order() {
		return time_order;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the constructor's type2 argument or the last value passed to setType, whichever came
	 * later.
	 */
	public int getType() {
		return type;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getVedio_image() {
		return vedio_image;
	}

	public String getVedio_url() {
		return vedio_url;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setDisplaymode(int displaymode) {
		this.displaymode = displaymode;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}

	public void setGuideimage(String guideimage) {
		this.guideimage = guideimage;
	}

	/**
	 * 设置直播收藏状态
	 * 
	 * @param isCollection
	 */
	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	public void setIs_play(int is_play) {
		this.is_play = is_play;
	}

	public void setIs_refresh(int is_refresh) {
		this.is_refresh = is_refresh;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLive_vedio_url(String live_vedio_url) {
		this.live_vedio_url = live_vedio_url;
	}

	public void setLiveid(String liveid) {
		this.liveid = liveid;
	}

	public void setRefresh(int refresh) {
		this.refresh = refresh;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTagColor(String tagColor) {
		this.tagColor = tagColor;
	}

	public void setTb1(String tb1) {
		this.tb1 = tb1;
	}

	public void setTb2(String tb2) {
		this.tb2 = tb2;
	}

	public void setTb3(String tb3) {
		this.tb3 = tb3;
	}

	public void setTime_order(int time_order) {
		this.time_order = time_order;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setVedio_image(String vedio_image) {
		this.vedio_image = vedio_image;
	}

	public void setVedio_url(String vedio_url) {
		this.vedio_url = vedio_url;
	}

	

}
