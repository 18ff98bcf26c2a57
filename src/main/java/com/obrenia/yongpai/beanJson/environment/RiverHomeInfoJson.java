/*
 * Bundles three independent lists on top of BaseJson: PicNewsBean items in picList, SzInfoBean
 * items in szList and TsInfoBean items in tsList. Each stays null until its own setter runs, and
 * setters keep the given reference without copying.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.PicNewsBean;
import com.obrenia.yongpai.bean.environment.SzInfoBean;
import com.obrenia.yongpai.bean.environment.TsInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class RiverHomeInfoJson extends BaseJson{
	private List<PicNewsBean> picList;
	private List<SzInfoBean> szList;
	private List<TsInfoBean> tsList;
	
	public List<PicNewsBean> getPicList() {
		return picList;
	}
	public List<SzInfoBean> getSzList() {
		return szList;
	}
	public List<TsInfoBean> getTsList() {
		return tsList;
	}
	
	public void setPicList(List<PicNewsBean> picList) {
		this.picList = picList;
	}
	public void setSzList(List<SzInfoBean> szList) {
		this.szList = szList;
	}
	public void setTsList(List<TsInfoBean> tsList) {
		this.tsList = tsList;
	}
}
