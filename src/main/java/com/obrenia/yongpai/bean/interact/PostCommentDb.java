/*
 * Maps one comment to a row of the xUtils table postcommentdb, each annotated field being one
 * column with the same name as the field. id is the primary key and is marked NoAutoIncrement, so
 * it must be set before saving. The row stores postingsId and parentId strings alongside its own
 * id, and time as a long like CirclePostDb. toString dumps every column for logging.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "postcommentdb")
public class PostCommentDb extends BaseBean{
	@Id
    @NoAutoIncrement
    private String id;
    @Column(column = "userId")
    private String userId;
    @Column(column = "nickname")
    private String nickname;
    @Column(column = "icon")
    private String icon;
    @Column(column = "userType")
    private String userType;
    @Column(column = "postingsId")
    private String postingsId;
    /**
     * parentId is a plain string column; nothing here checks that it names an existing row.
     */
    @Column(column = "parentId")
    private String parentId;
    @Column(column = "comment")
    private String comment;//评论内容
    /**
     * The three counters default to 0 in the table; as Java ints they also read 0 on a new object.
     */
    @Column(column = "isPraise" ,defaultValue = "0")
    private int isPraise;//是否赞
    @Column(column = "praise" ,defaultValue = "0")
    private int praise;//赞数量
    @Column(column = "pinglun" ,defaultValue = "0")
    private int pinglun;//评论数
    @Column(column = "time")
    private long time;
	public String getComment() {
		return comment;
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
	public String getParentId() {
		return parentId;
	}
	public int getPinglun() {
		return pinglun;
	}
	public String getPostingsId() {
		return postingsId;
	}
	public int getPraise() {
		return praise;
	}
	public long getTime() {
		return time;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserType() {
		return userType;
	}
	public void setComment(String comment) {
		this.comment = comment;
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
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public void setPinglun(int pinglun) {
		this.pinglun = pinglun;
	}
	public void setPostingsId(String postingsId) {
		this.postingsId = postingsId;
	}
	public void setPraise(int praise) {
		this.praise = praise;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	
	@Override
	public String toString() {
		// Fields are joined with no separator between them, and nulls print as "null".
		return "postcommentdb{" +
				"id='" + id + "'" +
				"userId='" + userId + "'" + 
				"nickname='" + nickname + "'" +
				"icon='" + icon + "'" +
				"userType='" + userType + "'" +
				"postingsId='" + postingsId + "'" +
				"parentId='" + parentId + "'" +
				"comment='" + comment + "'" +
				"time=" + time +
				"isPraise=" + isPraise +
				"praise=" + praise +
				"pinglun=" + pinglun +
				"}";
	}
    
}
