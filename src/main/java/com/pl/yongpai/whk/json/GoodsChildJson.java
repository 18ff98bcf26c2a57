/*
 * Describes one session of a goods item: its start and end times, prices, counts, category id and
 * the list of SKU entries that make it up.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;
import java.util.List;

public class GoodsChildJson implements Serializable{
	private String endHm;//结束时间
	private float price;//活动价
	private List<SKUDetailJson> sku;//座位
	/**
	 * The remaining quantity is text here while totalCount is an int, so comparing them needs a
	 * parse. That parse throws NumberFormatException on non-numeric text.
	 */
	private String useCount;//剩余数量
	private float marketPrice;//原价
	private int totalCount;//总数量
	private String cid;//商品类目id
	private String beginHm;//开始时间

	
	public String getBeginHm() {
	    return beginHm;
	}
	public void setBeginHm(String beginHm) {
	    this.beginHm = beginHm;
	}
	public String getEndHm() {
	    return endHm;
	}
	public void setEndHm(String endHm) {
	    this.endHm = endHm;
	}
	public float getPrice() {
	    return price;
	}
	public void setPrice(float price) {
	    this.price = price;
	}
	public List<SKUDetailJson> getSku() {
	    return sku;
	}
	/**
	 * Keeps the caller's list instance without making a copy.
	 */
	public void setSku(List<SKUDetailJson> sku) {
	    this.sku = sku;
	}
	public String getUseCount() {
	    return useCount;
	}
	public void setUseCount(String useCount) {
	    this.useCount = useCount;
	}
	public float getMarketPrice() {
	    return marketPrice;
	}
	public void setMarketPrice(float marketPrice) {
	    this.marketPrice = marketPrice;
	}
	public int getTotalCount() {
	    return totalCount;
	}
	public void setTotalCount(int totalCount) {
	    this.totalCount = totalCount;
	}
	public String getCid() {
	    return cid;
	}
	public void setCid(String cid) {
	    this.cid = cid;
	}

	
}
