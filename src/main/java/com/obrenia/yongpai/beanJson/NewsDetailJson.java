/*
 * Gathers the values of one item identified by newsId: title and subtitle, image and video
 * strings, int flags and counts, a DetailADS, a VoteBean list, a ParentComment list and a
 * TopicNews list with ztContent and ztImg. All access is plain get and set, and no field is
 * derived from another, so for example isTopic and topicid can disagree and callers must check
 * each. Lists start null and are stored and returned by reference.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.zhukun.BeanJson.VoteBean;
import com.obrenia.yongpai.zhukun.Model.DetailADS;
import com.obrenia.yongpai.zhukun.Model.ParentComment;

import java.util.List;

public class NewsDetailJson extends BaseJson {

	/**
	 * Null until setAds runs; nothing here creates a default DetailADS.
	 */
	private DetailADS ads;
	/**
	 * commentsNumber and praiseNumber are plain ints, so they read 0 both when the count is zero
	 * and when it was never set.
	 */
	private int commentsNumber;
	/**
	 * Holds VoteBean entries despite its generic name; the separate isVote int is not kept in step
	 * with this list.
	 */
	private List<VoteBean> data;
	/**
	 * flag, isCollection, isPlay, isTopic, isVote, readonly and showAddScore are ints with no
	 * range check, so any int that is set comes back unchanged.
	 */
	private int flag;
	private String image;
	private int isCollection;
	private int isPlay;

	private int isTopic;//是否专题
	private int isVote;
	/**
	 * A String rather than an int like the other flags, and one of four protected fields with the
	 * three video fields; subclasses and classes in this package can read or write these directly,
	 * bypassing the setters.
	 */
	protected String is_show_reader;
	/**
	 * The list passed to setNewPinglun is the one later returned, so edits through any holder are
	 * seen by all.
	 */
	private List<ParentComment> newPinglun;
	private String newsId;
	private String playBody;
	private int praiseNumber;
	private int readonly;
	private int showAddScore;
	private String subtitle;
	private String title;
	/**
	 * topicid is a String while isTopic is an int; neither is derived from the other.
	 */
	private String topicid;
	protected String video_image;
	protected String video_news_forward_url;
	protected String video_url;
	/**
	 * zt, ztContent and ztImg are set independently, so a non-null zt list may come with a null
	 * ztContent or ztImg.
	 */
	private List<TopicNews> zt; //专题列表
	private String ztContent;
	private String ztImg;

	/**
	 * @return the ads
	 */
	public DetailADS getAds() {
		return ads;
	}

	/**
	 * @return the commentsNumber
	 */
	public int getCommentsNumber() {
		return commentsNumber;
	}

	/**
	 * @return the data
	 */
	public List<VoteBean> getData() {
		return data;
	}

	/**
	 * @return the flag
	 */
	public int getFlag() {
		return flag;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @return the isCollection
	 */
	public int getIsCollection() {
		return isCollection;
	}

	/**
	 * @return the isPlay
	 */
	public int getIsPlay() {
		return isPlay;
	}

	/**
	 * @return the isTopic
	 */
	public int getIsTopic() {
		return isTopic;
	}

	/**
	 * @return the isVote
	 */
	public int getIsVote() {
		return isVote;
	}

	/**
	 * @return the is_show_reader
	 */
	public String getIs_show_reader() {
		return is_show_reader;
	}

	/**
	 * @return the newPinglun
	 */
	public List<ParentComment> getNewPinglun() {
		return newPinglun;
	}

	/**
	 * @return the newsId
	 */
	public String getNewsId() {
		return newsId;
	}

	/**
	 * @return the playBody
	 */
	public String getPlayBody() {
		return playBody;
	}

	/**
	 * @return the praiseNumber
	 */
	public int getPraiseNumber() {
		return praiseNumber;
	}

	/**
	 * @return the readonly
	 */
	public int getReadonly() {
		return readonly;
	}

	/**
	 * @return the showAddScore
	 */
	public int getShowAddScore() {
		return showAddScore;
	}

	/**
	 * @return the subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the topicid
	 */
	public String getTopicid() {
		return topicid;
	}

	/**
	 * @return the video_image
	 */
	public String getVideo_image() {
		return video_image;
	}

	/**
	 * @return the video_news_forward_url
	 */
	public String getVideo_news_forward_url() {
		return video_news_forward_url;
	}

	/**
	 * @return the video_url
	 */
	public String getVideo_url() {
		return video_url;
	}

	/**
	 * @return the zt
	 */
	public List<TopicNews> getZt() {
		return zt;
	}

	/**
	 * @return the ztContent
	 */
	public String getZtContent() {
		return ztContent;
	}

	/**
	 * @return the ztImg
	 */
	public String getZtImg() {
		return ztImg;
	}

	public void setAds(DetailADS ads) {
		this.ads = ads;
	}

	public void setCommentsNumber(int commentsNumber) {
		this.commentsNumber = commentsNumber;
	}

	public void setData(List<VoteBean> data) {
		this.data = data;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	public void setIsPlay(int isPlay) {
		this.isPlay = isPlay;
	}

	public void setIsTopic(int isTopic) {
		this.isTopic = isTopic;
	}

	public void setIsVote(int isVote) {
		this.isVote = isVote;
	}

	public void setIs_show_reader(String is_show_reader) {
		this.is_show_reader = is_show_reader;
	}

	public void setNewPinglun(List<ParentComment> newPinglun) {
		this.newPinglun = newPinglun;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setPlayBody(String playBody) {
		this.playBody = playBody;
	}

	public void setPraiseNumber(int praiseNumber) {
		this.praiseNumber = praiseNumber;
	}

	public void setReadonly(int readonly) {
		this.readonly = readonly;
	}

	public void setShowAddScore(int showAddScore) {
		this.showAddScore = showAddScore;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopicid(String topicid) {
		this.topicid = topicid;
	}

	public void setVideo_image(String video_image) {
		this.video_image = video_image;
	}

	public void setVideo_news_forward_url(String video_news_forward_url) {
		this.video_news_forward_url = video_news_forward_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public void setZt(List<TopicNews> zt) {
		this.zt = zt;
	}

	public void setZtContent(String ztContent) {
		this.ztContent = ztContent;
	}

	public void setZtImg(String ztImg) {
		this.ztImg = ztImg;
	}
}
