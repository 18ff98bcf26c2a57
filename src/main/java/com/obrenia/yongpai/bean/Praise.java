/*
 * Maps one record to the xUtils table praiseInfo. Each row is keyed by an int id and carries an
 * int type, a userId string, a relativeId string and an int isPraise value.
 */
package com.obrenia.yongpai.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "praiseInfo")
public class Praise extends BaseBean{
	@Id
	private int id;
	private int type;
	private String userId;
	private String relativeId;
	private int isPraise;
	public Praise() {
		super();
	}
	/**
	 * The argument aid is stored in relativeId; setRelativeId takes a parameter of the same name.
	 */
	public Praise(int type, String userId, String aid, int isPraise) {
		super();
		this.type = type;
		this.userId = userId;
		this.relativeId = aid;
		this.isPraise = isPraise;
	}
	public int getId() {
		return id;
	}
	public int getIsPraise() {
		return isPraise;
	}
	public String getRelativeId() {
		return relativeId;
	}
	public int getType() {
		return type;
	}
	public String getUserId() {
		return userId;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}
	public void setRelativeId(String aid) {
		this.relativeId = aid;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
