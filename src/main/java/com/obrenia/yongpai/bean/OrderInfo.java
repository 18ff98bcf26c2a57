/*
 * Plain holder for one order record: a numeric id, an int type and an int status, plus the itemId
 * and oid strings. No values are checked here, and the ints start at 0.
 */
package com.obrenia.yongpai.bean;

public class OrderInfo {
	private int id;
	private int type;
	private String itemId;
	private String oid;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
