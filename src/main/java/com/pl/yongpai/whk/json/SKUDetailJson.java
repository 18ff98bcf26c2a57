/*
 * Describes one SKU: its attribute and value ids, its price and its remaining and total counts.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class SKUDetailJson implements Serializable{
		
	private String skuAttrId;// sku属性id
	private String skuValId;// sku值id
	/**
	 * The price is a float, so decimal amounts are approximate.
	 */
	private float price;// 价格
	/**
	 * Both counts are ints, and nothing checks that useCount stays between 0 and totalCount or
	 * that either is non-negative.
	 */
	private int useCount;// 剩余数量
	private String skuId;// SKUId
	private int totalCount;// 总数量
	

	



	public float getPrice() {
	    return price;
	}

	public int getUseCount() {
	    return useCount;
	}

	public String getSkuId() {
	    return skuId;
	}

	public int getTotalCount() {
	    return totalCount;
	}

	public void setPrice(float price) {
	    this.price = price;
	}

	public void setUseCount(int useCount) {
	    this.useCount = useCount;
	}

	public void setSkuId(String skuId) {
	    this.skuId = skuId;
	}

	public void setTotalCount(int totalCount) {
	    this.totalCount = totalCount;
	}

	public String getSkuAttrId() {
	    return skuAttrId;
	}

	public String getSkuValId() {
	    return skuValId;
	}

	public void setSkuAttrId(String skuAttrId) {
	    this.skuAttrId = skuAttrId;
	}

	public void setSkuValId(String skuValId) {
	    this.skuValId = skuValId;
	}
}
