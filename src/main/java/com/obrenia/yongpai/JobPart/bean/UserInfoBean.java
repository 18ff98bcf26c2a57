/*
 * getShebaoRecordList sends only each applicant's sfz, joined with commas; xm is not sent.
 */
package com.obrenia.yongpai.JobPart.bean;

/**
 * 申报人信息：身份证号与姓名
 */
public class UserInfoBean {
	private String sfz;
	private String xm;

	public String getSfz() {
		return sfz;
	}

	public void setSfz(String sfz) {
		this.sfz = sfz;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}
}
