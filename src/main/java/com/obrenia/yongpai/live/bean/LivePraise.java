/*
 * Records one like or dislike on a reply: who gave it, the reply and live it belongs to, an id and
 * the is_praise flag. Only the implicit no-argument constructor exists, so fields start null, 0 or
 * false.
 */
package com.obrenia.yongpai.live.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 回复的点赞、踩实体类
 */
public class LivePraise  extends BaseBean {

	/**点赞用户id*/
	private String userId;
	/**回复id*/
	private String commentId;
	/**直播id*/
	private String liveId;
	/**id*/
	private int id;
	/**是否是赞（true是赞 false是踩） */
	private boolean is_praise;
	public String getCommentId() {
		return commentId;
	}
	public int getId() {
		return id;
	}
	public String getLiveId() {
		return liveId;
	}
	public String getUserId() {
		return userId;
	}
	/**
	 * Returns false, a dislike, until setIs_praise(true) is called.
	 */
	public boolean is_praise() {
		return is_praise;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIs_praise(boolean is_praise) {
		this.is_praise = is_praise;
	}
	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	
}
