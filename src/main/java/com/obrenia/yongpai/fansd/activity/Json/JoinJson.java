/*
 * Reply bean with int ret and msg plus an int id and an oid string. Unset ints read 0.
 */
package com.obrenia.yongpai.fansd.activity.Json;

public class JoinJson {
	private int ret;
	private String msg;
	private int id;
	private String oid;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}
}
