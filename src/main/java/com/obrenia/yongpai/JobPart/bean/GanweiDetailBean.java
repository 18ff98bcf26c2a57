/*
 * Holds one unit-service information record as String properties, each with a getter and a setter
 * and no logic or validation. The class implements Serializable, so an instance can travel whole
 * in an Intent or Bundle extra. Every field starts null until set. All values are kept as text, so
 * any parsing or formatting is left to the callers.
 */
package com.obrenia.yongpai.JobPart.bean;

import java.io.Serializable;

/**
 * 单位服务基本信息
 */
public class GanweiDetailBean implements Serializable{
	/**
	 * The fields are package-private, so code in the same package can read or write them without
	 * the accessors. They are listed alphabetically, and the getters and setters below follow the
	 * same order.
	 */
	String bz;
	String cjsj;
	String dwmc;
	String dyms;
	String fbjg;
	String fjjt;
	String gwms;
	String gxsj;
	String gzbc;
	String gzdq;
	/**
	 * Set independently of gzdq; nothing in this class keeps the two in step.
	 */
	String gzdqcode;
	String hyfl;
	String jjlx;
	String jzrq;
	String lxdh;
	String lxr;
	String msdd;
	String nlsx;
	String nlxx;
	String rylb;
	String sg;
	String sly;
	String slz;
	String ssqk;
	String tjrs;
	String xxbh;
	String xxqk;
	String ygxs;
	String yqxl;
	String yrqrsn;
	String yrqrsv;
	String zpgw;
	String zprs;
	String zprsm;
	String zprsw;
	String zydq;
	/**
	 * Getters return the stored reference as it is, null included.
	 */
	public String getBz() {
		return bz;
	}
	public String getCjsj() {
		return cjsj;
	}
	public String getDwmc() {
		return dwmc;
	}
	public String getDyms() {
		return dyms;
	}
	public String getFbjg() {
		return fbjg;
	}
	public String getFjjt() {
		return fjjt;
	}
	public String getGwms() {
		return gwms;
	}
	public String getGxsj() {
		return gxsj;
	}
	public String getGzbc() {
		return gzbc;
	}
	public String getGzdq() {
		return gzdq;
	}
	public String getGzdqcode() {
		return gzdqcode;
	}
	public String getHyfl() {
		return hyfl;
	}
	public String getJjlx() {
		return jjlx;
	}
	public String getJzrq() {
		return jzrq;
	}
	public String getLxdh() {
		return lxdh;
	}
	public String getLxr() {
		return lxr;
	}
	public String getMsdd() {
		return msdd;
	}
	public String getNlsx() {
		return nlsx;
	}
	public String getNlxx() {
		return nlxx;
	}
	public String getRylb() {
		return rylb;
	}
	public String getSg() {
		return sg;
	}
	public String getSly() {
		return sly;
	}
	public String getSlz() {
		return slz;
	}
	public String getSsqk() {
		return ssqk;
	}
	public String getTjrs() {
		return tjrs;
	}
	public String getXxbh() {
		return xxbh;
	}
	public String getXxqk() {
		return xxqk;
	}
	public String getYgxs() {
		return ygxs;
	}
	public String getYqxl() {
		return yqxl;
	}
	public String getYrqrsn() {
		return yrqrsn;
	}
	public String getYrqrsv() {
		return yrqrsv;
	}
	public String getZpgw() {
		return zpgw;
	}
	public String getZprs() {
		return zprs;
	}
	public String getZprsm() {
		return zprsm;
	}
	public String getZprsw() {
		return zprsw;
	}
	public String getZydq() {
		return zydq;
	}
	/**
	 * Setters store the argument unchanged and accept null and empty strings alike.
	 */
	public void setBz(String bz) {
		this.bz = bz;
	}
	public void setCjsj(String cjsj) {
		this.cjsj = cjsj;
	}
	public void setDwmc(String dwmc) {
		this.dwmc = dwmc;
	}
	public void setDyms(String dyms) {
		this.dyms = dyms;
	}
	public void setFbjg(String fbjg) {
		this.fbjg = fbjg;
	}
	public void setFjjt(String fjjt) {
		this.fjjt = fjjt;
	}
	public void setGwms(String gwms) {
		this.gwms = gwms;
	}
	public void setGxsj(String gxsj) {
		this.gxsj = gxsj;
	}
	public void setGzbc(String gzbc) {
		this.gzbc = gzbc;
	}
	public void setGzdq(String gzdq) {
		this.gzdq = gzdq;
	}
	public void setGzdqcode(String gzdqcode) {
		this.gzdqcode = gzdqcode;
	}
	public void setHyfl(String hyfl) {
		this.hyfl = hyfl;
	}
	public void setJjlx(String jjlx) {
		this.jjlx = jjlx;
	}
	public void setJzrq(String jzrq) {
		this.jzrq = jzrq;
	}
	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}
	public void setLxr(String lxr) {
		this.lxr = lxr;
	}
	public void setMsdd(String msdd) {
		this.msdd = msdd;
	}
	public void setNlsx(String nlsx) {
		this.nlsx = nlsx;
	}
	public void setNlxx(String nlxx) {
		this.nlxx = nlxx;
	}
	public void setRylb(String rylb) {
		this.rylb = rylb;
	}
	public void setSg(String sg) {
		this.sg = sg;
	}
	public void setSly(String sly) {
		this.sly = sly;
	}
	public void setSlz(String slz) {
		this.slz = slz;
	}
	public void setSsqk(String ssqk) {
		this.ssqk = ssqk;
	}
	public void setTjrs(String tjrs) {
		this.tjrs = tjrs;
	}
	public void setXxbh(String xxbh) {
		this.xxbh = xxbh;
	}
	public void setXxqk(String xxqk) {
		this.xxqk = xxqk;
	}
	public void setYgxs(String ygxs) {
		this.ygxs = ygxs;
	}
	public void setYqxl(String yqxl) {
		this.yqxl = yqxl;
	}
	public void setYrqrsn(String yrqrsn) {
		this.yrqrsn = yrqrsn;
	}
	public void setYrqrsv(String yrqrsv) {
		this.yrqrsv = yrqrsv;
	}
	public void setZpgw(String zpgw) {
		this.zpgw = zpgw;
	}
	public void setZprs(String zprs) {
		this.zprs = zprs;
	}
	public void setZprsm(String zprsm) {
		this.zprsm = zprsm;
	}
	public void setZprsw(String zprsw) {
		this.zprsw = zprsw;
	}
	public void setZydq(String zydq) {
		this.zydq = zydq;
	}

}
