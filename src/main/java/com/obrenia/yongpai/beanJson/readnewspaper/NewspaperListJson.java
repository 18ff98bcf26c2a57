/*
 * Holds one paperdate string, a list of NewspaperPagesBean entries and an int total, on top of
 * BaseJson. The three fields are independent and none is computed from another.
 */
package com.obrenia.yongpai.beanJson.readnewspaper;

import com.obrenia.yongpai.bean.readnewspaper.NewspaperPagesBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class NewspaperListJson extends BaseJson {
	/**
	 * Stored as a plain String exactly as set, with no parsing or format check.
	 */
	private String  paperdate;
	private List<NewspaperPagesBean>data;
	private int total;
    public String getPaperdate() {
        return paperdate;
    }
    public List<NewspaperPagesBean> getData() {
        return data;
    }
    public int getTotal() {
        return total;
    }
    public void setPaperdate(String paperdate) {
        this.paperdate = paperdate;
    }
    public void setData(List<NewspaperPagesBean> data) {
        this.data = data;
    }
    public void setTotal(int total) {
        this.total = total;
    }
	
	
}
