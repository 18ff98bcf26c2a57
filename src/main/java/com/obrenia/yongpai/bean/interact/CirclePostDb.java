/*
 * Maps one post to a row of the xUtils table circlepostdb, one annotated field per column, read
 * and written through plain getters and setters. postingsId is the primary key and is marked
 * NoAutoIncrement, so it must be set before the object is saved. CirclePostImageDb has a
 * postingsId column of its own, so image rows can be looked up by this key. toString dumps every
 * column for logging.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "circlepostdb")
public class CirclePostDb extends BaseBean {
	    @Id
	    @NoAutoIncrement
	    private String postingsId;
	    /**
	     * The column name is lowercase "userid" while the field is userId, so hand-written
	     * selectors must use the column name; every other column in this class matches its field
	     * name.
	     */
	    @Column(column = "userid")
	    private String userId;
	    @Column(column = "nickname")
	    private String nickname;
	    @Column(column = "icon")
	    private String icon;
	    @Column(column = "circleId")
	    private String circleId;
	    @Column(column = "tag")
	    private int tag;
	    @Column(column = "title")
	    private String title;
	    @Column(column = "body")
	    private String body;
	    @Column(column = "type")
	    private int type;
	    @Column(column = "image_mode")
	    private String image_mode;
	    /**
	     * Stored as a long here, whereas HotpostBean keeps time as a String, so copying between
	     * the two needs a conversion.
	     */
	    @Column(column = "time")
	    private long time;
	    @Column(column = "circleName")
	    private String circleName;
	    @Column(column = "praise")
	    private int praise;
	    /**
	     * pinglun and is_praise default to 0 both in the table definition and in the field
	     * initializer, so new objects and rows inserted without these columns read 0; tag, type
	     * and praise have no column default.
	     */
	    @Column(column = "pinglun" ,defaultValue = "0")
	    private int pinglun = 0;
	    @Column(column = "is_praise" ,defaultValue = "0")
	    private int is_praise = 0;
		
		public String getBody() {
			return body;
		}
		public String getCircleId() {
			return circleId;
		}
		public String getCircleName() {
			return circleName;
		}
		public String getIcon() {
			return icon;
		}
		public String getImage_mode() {
			return image_mode;
		}
		public int getIs_praise() {
			return is_praise;
		}
		public String getNickname() {
			return nickname;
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
		public int getTag() {
			return tag;
		}
		public long getTime() {
			return time;
		}
		public String getTitle() {
			return title;
		}
		public int getType() {
			return type;
		}
		public String getUserId() {
			return userId;
		}
		public void setBody(String body) {
			this.body = body;
		}
		public void setCircleId(String circleId) {
			this.circleId = circleId;
		}
		public void setCircleName(String circleName) {
			this.circleName = circleName;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}
		public void setImage_mode(String image_mode) {
			this.image_mode = image_mode;
		}
		public void setIs_praise(int is_praise) {
			this.is_praise = is_praise;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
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
		public void setTag(int tag) {
			this.tag = tag;
		}
		public void setTime(long time) {
			this.time = time;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setType(int type) {
			this.type = type;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		
		@Override
		public String toString() {
			// Fields are joined with no separator between them; only title is replaced by an empty
			// string when null, and every other null prints as "null".
			return "circlepostdb{userId='" + userId + "'" +
					"nickname='" + nickname + "'" +
					"icon='" + icon + "'" +
					"postingsId='" + postingsId + "'" +
					"circleId='" + circleId + "'" +
					"tag='" + tag + "'" +
					"title='" + (title == null ? "" : title) + "'" +
					"body='" + body + "'" +
					"type='" + type + "'" +
					"image_mode='" + image_mode + "'" +
					"time=" + time +
					"circleName='" + circleName + "'" +
					"praise=" + praise +
					"pinglun=" + pinglun +
					"is_praise=" + is_praise +
					"}";
		}
		
	    
}
