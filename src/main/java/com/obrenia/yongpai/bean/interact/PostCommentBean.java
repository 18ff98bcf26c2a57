/*
 * Holds one comment with author fields, counters, a list of PostCommentChildBean children and
 * paging totals. Identity is defined by id alone through equals and hashCode, so collections treat
 * two beans with the same id as the same comment whatever their other fields hold.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class PostCommentBean extends BaseBean{
	/**
	 * Public and starting at 1, so page numbering begins at one and can be changed directly or
	 * through setCurrent_PageNo.
	 */
	public int current_PageNo = 1;
	private String id;
	private String userId;
	private String nickname;
	private String icon;
	private String userType;
	private String comment;
	private List<PostCommentChildBean> child;
	private int isPraise;
	private int praise;
	private int pinglun;
	private String time;
	private int pageTotal;
	private int recTotal;
	public List<PostCommentChildBean> getChild() {
		return child;
	}
	public String getComment() {
		return comment;
	}
	public int getCurrent_PageNo() {
		return current_PageNo;
	}
	public String getIcon() {
		return icon;
	}
	public String getId() {
		return id;
	}
	public int getIsPraise() {
		return isPraise;
	}
	public String getNickname() {
		return nickname;
	}
	public int getPageTotal() {
		return pageTotal;
	}
	public int getPinglun() {
		return pinglun;
	}
	public int getPraise() {
		return praise;
	}
	public int getRecTotal() {
		return recTotal;
	}
	public String getTime() {
		return time;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserType() {
		return userType;
	}
	public void setChild(List<PostCommentChildBean> child) {
		this.child = child;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setCurrent_PageNo(int current_PageNo) {
		this.current_PageNo = current_PageNo;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}
	public void setPinglun(int pinglun) {
		this.pinglun = pinglun;
	}
	public void setPraise(int praise) {
		this.praise = praise;
	}
	public void setRecTotal(int recTotal) {
		this.recTotal = recTotal;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	
	@Override
	public boolean equals(Object o) {
		// instanceof also admits subclasses and returns false for null.
		if (!(o instanceof PostCommentBean)) {
			return false;
		}
		String otherId = ((PostCommentBean) o).getId();
		// Compares ids only: two beans with id "7" are equal even if their comment text differs,
		// and two beans with null ids are also equal.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals: a null id hashes to 0 and any other id to its String hash,
		// so equal beans land in the same hash bucket.
		return id == null ? 0 : id.hashCode();
	}
}
