/*
 * Represents one top-level comment in a live room, both as a response item and as a row in the
 * xUtils database table LiveCommentParent. Counts such as praiseNumeber are held as strings. View
 * state sits alongside the data: flag records whether the comment is expanded and current_PageNo
 * the current page number. Replies are held in child, while childCount, liveid and localTime are
 * private and reached only through their accessors.
 */
package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.live.bean.LiveComment;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

/**
 * 直播间留言评论父实体类
 */
@Table(name = "LiveCommentParent")
public class LiveCommentParent extends BaseBean{

	/**
	 * The server-supplied id is the table's primary key. NoAutoIncrement tells xUtils not to
	 * generate it, so id must be set before saving, and two objects with the same id refer to the
	 * same row.
	 */
	@Id
	@NoAutoIncrement
	public String id;
	/**昵称*/
	public String nickname;
	/**头像*/
	public String icon;
	/**点赞数*/
	public String pinglun;
	/**标***/
	public String type;
	/**留言内容*/
	public String comment;
	/**留言时间*/
	public String time;
	/**
	 * updatetime has no note of its own; like time, it is a plain string whose format is not
	 * checked here.
	 */
	public String updatetime;
	/**赞的个数*/
	public String praiseNumeber;
	/**有无置顶 1 置顶 0不置顶*/
	public int is_top;
	/**是否开始展开（0 没有 1 展开）*/
	public int flag=0;
	/**当前的页数*/
	public int current_PageNo;
	/**评论个数*/
	private int childCount;
	/**直播id*/
	private String liveid;
	/**本地存储时间*/
	private long localTime;
	/**子评论*/
	public List<LiveComment> child;
	
	
	
	
	public List<LiveComment> getChild() {
		return child;
	}
	public int getChildCount() {
		return childCount;
	}
	public String getComment() {
		return comment;
	}
	public int getCurrent_PageNo() {
		return current_PageNo;
	}
	/**
	 * Every new object starts at 0, not expanded, because of the field initializer; setFlag(1)
	 * marks it expanded.
	 */
	public int getFlag() {
		return flag;
	}
	public String getIcon() {
		return icon;
	}
	public String getId() {
		return id;
	}
	public int getIs_top() {
		return is_top;
	}
	
	public String getLiveid() {
		return liveid;
	}
	public long getLocalTime() {
		return localTime;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPinglun() {
		return pinglun;
	}
	public String getPraiseNumeber() {
		return praiseNumeber;
	}
	
	public String getTime() {
		return time;
	}
	public String getType() {
		return type;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setChild(List<LiveComment> child) {
		this.child = child;
	}
	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setCurrent_PageNo(int current_PageNo) {
		this.current_PageNo = current_PageNo;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}
	public void setLiveid(String liveid) {
		this.liveid = liveid;
	}
	public void setLocalTime(long localTime) {
		this.localTime = localTime;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPinglun(String pinglun) {
		this.pinglun = pinglun;
	}
	public void setPraiseNumeber(String praiseNumeber) {
		this.praiseNumeber = praiseNumeber;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
