/*
 * Carries the full detail of one listed item: type, prices, dates, shop and address data, stock
 * counts, seat attributes and per-date goods. It has the same fields as ShopMallJson plus shopId,
 * address, skuAttrs and goods, but the two classes share no code. Its nested lists hold
 * SeatInfoJson and GoodsJson objects, and each GoodsJson in turn holds GoodsChildJson sessions
 * with SKUDetailJson entries. No accessor validates or derives anything.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;
import java.util.List;

public class ShopDetailJson implements Serializable{

	private Integer type;// 1、首页特惠 2、预约活动 3、周期卡 4、商家活动 5、演出票 6、影票
	private String id;// id
	private String title;// 标题
	/**
	 * height_price and low_price are stored separately; nothing keeps the low price at or below
	 * the high price.
	 */
	private float height_price;// 最高价
	private float low_price;// 最低价
	private float paid_price;// 已付款价格
	private float discount;// 折扣（ 8.5折等）
	/**
	 * An int, so it reads 0 when unset, which cannot be told apart from an id of 0.
	 */
	private int shopId;// 商家Id(多店时使用)
	private float the_price;// 按平台原价格计算
	private float discount_price;// 优惠或立减
	private String begin_date;// 活动开始时间
	private String end_date;// 活动结束时间
	private String thumbnail;// 活动图片
	/**
	 * This note applies only to address. shop_address is a separate field with its own setter, and
	 * the two are not kept in sync.
	 */
	private String address;// 地址(单店) 字段为null时不显示
	private String shop_address;
	/**
	 * An Integer despite the note, so a missing value stays null. Unboxing it into an int throws
	 * NullPointerException.
	 */
	private Integer status;// 是否结束（0代表是，1代表不是）（必传）
	private Integer use_count;//剩余数量
	private Integer total_count;//总数量
	/**
	 * The list is shared with the caller, not copied, so edits on either side are visible to both.
	 */
	private List<SeatInfoJson> skuAttrs;//属性信息
	private String back_begin_date;// 退票时间
	/**
	 * Goods are grouped by date, and each GoodsJson holds that day's sessions.
	 */
	private List<GoodsJson> goods;//商品信息
	public String getAddress() {
	    return address;
	}
	public void setAddress(String address) {
	    this.address = address;
	}
	public String getBack_begin_date() {
		return back_begin_date;
	}
	public void setBack_begin_date(String back_begin_date) {
		this.back_begin_date = back_begin_date;
	}
	public Integer getStatus() {
	    return status;
	}
	public void setStatus(Integer status) {
	    this.status = status;
	}
	public Integer getType() {
	    return type;
	}
	public String getId() {
	    return id;
	}
	public String getTitle() {
	    return title;
	}
	public float getHeight_price() {
	    return height_price;
	}
	public float getLow_price() {
	    return low_price;
	}
	public float getPaid_price() {
	    return paid_price;
	}
	public float getDiscount() {
	    return discount;
	}
	public int getShopId() {
	    return shopId;
	}
	public float getThe_price() {
	    return the_price;
	}
	public float getDiscount_price() {
	    return discount_price;
	}
	public String getBegin_date() {
	    return begin_date;
	}
	public String getEnd_date() {
	    return end_date;
	}
	public String getThumbnail() {
	    return thumbnail;
	}
	public String getShop_address() {
	    return shop_address;
	}

	public void setType(Integer type) {
	    this.type = type;
	}
	public void setId(String id) {
	    this.id = id;
	}
	public void setTitle(String title) {
	    this.title = title;
	}
	public void setHeight_price(float height_price) {
	    this.height_price = height_price;
	}
	public void setLow_price(float low_price) {
	    this.low_price = low_price;
	}
	public void setPaid_price(float paid_price) {
	    this.paid_price = paid_price;
	}
	public void setDiscount(float discount) {
	    this.discount = discount;
	}
	public void setShopId(int shopId) {
	    this.shopId = shopId;
	}
	public void setThe_price(float the_price) {
	    this.the_price = the_price;
	}
	public void setDiscount_price(float discount_price) {
	    this.discount_price = discount_price;
	}
	public void setBegin_date(String begin_date) {
	    this.begin_date = begin_date;
	}
	public void setEnd_date(String end_date) {
	    this.end_date = end_date;
	}
	public void setThumbnail(String thumbnail) {
	    this.thumbnail = thumbnail;
	}
	public void setShop_address(String shop_address) {
	    this.shop_address = shop_address;
	}
	public Integer getUse_count() {
	    return use_count;
	}
	
	public void setUse_count(Integer use_count) {
	    this.use_count = use_count;
	}
	public Integer getTotal_count() {
	    return total_count;
	}
	public List<SeatInfoJson> getSkuAttrs() {
	    return skuAttrs;
	}
	public void setTotal_count(Integer total_count) {
	    this.total_count = total_count;
	}
	public void setSkuAttrs(List<SeatInfoJson> skuAttrs) {
	    this.skuAttrs = skuAttrs;
	}
	public List<GoodsJson> getGoods() {
	    return goods;
	}
	public void setGoods(List<GoodsJson> goods) {
	    this.goods = goods;
	}
	
	
}
