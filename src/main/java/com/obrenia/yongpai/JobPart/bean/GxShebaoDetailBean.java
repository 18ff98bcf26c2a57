/*
 * Holds a social-insurance record handled with a work certificate, as Serializable fields with a
 * plain getter and setter each and no logic.
 */
package com.obrenia.yongpai.JobPart.bean;

import java.io.Serializable;

/**
 * 以工作证件办理的社保记录详情
 */
public class GxShebaoDetailBean implements Serializable{

	/**
	 * These applicant fields are private and reachable only through the accessors below.
	 */
	private String byrq;//毕业时间
	private String byxx;//毕业院校
	private String dwqc;//单位名
	private String isshus;//是否随迁
	private String jgdm; //单位编码
	private String nm; //就业证内码
	private String rylb; //人员类别
	private String sbarea; //社保地区
	private String sfz; //身份证
	/**
	 * The four review fields are package-private, unlike the rest, so same-package code can set
	 * them directly.
	 */
	String shr;//审核人
	String shrq; //审核日期
	String shsm;//审核说明
	/**
	 * An int, so it reads 0 until set, which is none of the status codes listed in
	 * ShebaoDetailBean.
	 */
	int shzt; //审核状态
	private String xl; //学历
	private String xm; //姓名
	private String yyzz; //营业执照
	
	public String getByrq() {
		return byrq;
	}
	public String getByxx() {
		return byxx;
	}
	public String getDwqc() {
		return dwqc;
	}
	public String getIsshus() {
		return isshus;
	}
	public String getJgdm() {
		return jgdm;
	}
	public String getNm() {
		return nm;
	}
	public String getRylb() {
		return rylb;
	}
	public String getSbarea() {
		return sbarea;
	}
	public String getSfz() {
		return sfz;
	}
	public String getShr() {
		return shr;
	}
	public String getShrq() {
		return shrq;
	}
	public String getShsm() {
		return shsm;
	}
	public int getShzt() {
		return shzt;
	}
	public String getXl() {
		return xl;
	}
	public String getXm() {
		return xm;
	}
	public String getYyzz() {
		return yyzz;
	}
	public void setByrq(String byrq) {
		this.byrq = byrq;
	}
	public void setByxx(String byxx) {
		this.byxx = byxx;
	}
	public void setDwqc(String dwqc) {
		this.dwqc = dwqc;
	}
	public void setIsshus(String isshus) {
		this.isshus = isshus;
	}
	public void setJgdm(String jgdm) {
		this.jgdm = jgdm;
	}
	public void setNm(String nm) {
		this.nm = nm;
	}
	public void setRylb(String rylb) {
		this.rylb = rylb;
	}
	public void setSbarea(String sbarea) {
		this.sbarea = sbarea;
	}
	public void setSfz(String sfz) {
		this.sfz = sfz;
	}
	public void setShr(String shr) {
		this.shr = shr;
	}
	public void setShrq(String shrq) {
		this.shrq = shrq;
	}
	public void setShsm(String shsm) {
		this.shsm = shsm;
	}
	public void setShzt(int shzt) {
		this.shzt = shzt;
	}
	public void setXl(String xl) {
		this.xl = xl;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	public void setYyzz(String yyzz) {
		this.yyzz = yyzz;
	}
}
