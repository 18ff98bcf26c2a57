/*
 * Holds one application record as received from the record list fetch and shown by
 * ShebaoRecordListActivity. The activity also passes the record whole to the detail screen as a
 * Serializable extra. The fields are package-private, each with a plain getter and setter and no
 * validation.
 */
package com.obrenia.yongpai.JobPart.bean;

import java.io.Serializable;

/**
 * 基本信息详情bean
 */
public class ShebaoDetailBean implements Serializable{

	String byrq;//毕业日期
	String byxy;//毕业院校和专业
	String clsj;//创立时间
	String cylx;//创业类型
	String dwqc;//单位全称
	String iscbm;
	String isshus;//是否随迁
	String isyj;
	String jgdm;//单位类型代码
	String jyzs;//就业证书ID
	String lxfs;//联系方式
	String nm;//内码
	String rylb;//人员类别
	String sbyq;
	String sbyz;
	String sfz;//身份证
	/**
	 * Shown as the name text of each list row.
	 */
	String shr; //审核人
	/**
	 * showRecords skips an empty value and otherwise cuts characters 0–4, 4–6 and 6–8 into year,
	 * month and day.
	 */
	String shrq;//审核日期
	/**
	 * Shown as the detail text of each list row.
	 */
	String shsm;//审核说明
	/**
	 * Stays 0 if never set, which matches no listed code, so the list uses the code-1 color and
	 * shows no label.
	 */
	int shzt;//审核状态 1预审 2预审不过 3预审补件 21受理 31审核通过 50办结
	String xl;//学历
	String xm;//姓名
	String yyzz;//营业执照

	/**
	 * The getters and setters copy the reference as it is, with no trimming or null handling.
	 */
	public String getByrq() {
		return byrq;
	}

	public void setByrq(String byrq) {
		this.byrq = byrq;
	}

	public String getByxy() {
		return byxy;
	}

	public void setByxy(String byxy) {
		this.byxy = byxy;
	}

	public String getClsj() {
		return clsj;
	}

	public void setClsj(String clsj) {
		this.clsj = clsj;
	}

	public String getCylx() {
		return cylx;
	}

	public void setCylx(String cylx) {
		this.cylx = cylx;
	}

	public String getDwqc() {
		return dwqc;
	}

	public void setDwqc(String dwqc) {
		this.dwqc = dwqc;
	}

	public String getIscbm() {
		return iscbm;
	}

	public void setIscbm(String iscbm) {
		this.iscbm = iscbm;
	}

	public String getIsshus() {
		return isshus;
	}

	public void setIsshus(String isshus) {
		this.isshus = isshus;
	}

	public String getIsyj() {
		return isyj;
	}

	public void setIsyj(String isyj) {
		this.isyj = isyj;
	}

	public String getJgdm() {
		return jgdm;
	}

	public void setJgdm(String jgdm) {
		this.jgdm = jgdm;
	}

	public String getJyzs() {
		return jyzs;
	}

	public void setJyzs(String jyzs) {
		this.jyzs = jyzs;
	}

	public String getLxfs() {
		return lxfs;
	}

	public void setLxfs(String lxfs) {
		this.lxfs = lxfs;
	}

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public String getRylb() {
		return rylb;
	}

	public void setRylb(String rylb) {
		this.rylb = rylb;
	}

	public String getSbyq() {
		return sbyq;
	}

	public void setSbyq(String sbyq) {
		this.sbyq = sbyq;
	}

	public String getSbyz() {
		return sbyz;
	}

	public void setSbyz(String sbyz) {
		this.sbyz = sbyz;
	}

	public String getSfz() {
		return sfz;
	}

	public void setSfz(String sfz) {
		this.sfz = sfz;
	}

	public String getShr() {
		return shr;
	}

	public void setShr(String shr) {
		this.shr = shr;
	}

	public String getShrq() {
		return shrq;
	}

	public void setShrq(String shrq) {
		this.shrq = shrq;
	}

	public String getShsm() {
		return shsm;
	}

	public void setShsm(String shsm) {
		this.shsm = shsm;
	}

	public int getShzt() {
		return shzt;
	}

	public void setShzt(int shzt) {
		this.shzt = shzt;
	}

	public String getXl() {
		return xl;
	}

	public void setXl(String xl) {
		this.xl = xl;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getYyzz() {
		return yyzz;
	}

	public void setYyzz(String yyzz) {
		this.yyzz = yyzz;
	}


	
}
