/*
 * Holds one reward history entry: ids, card number, title, description, image, url, remark, an
 * expiry flag, an address-need flag, and the reward date and time. Every field is a plain value
 * with a getter and setter and no validation. The two int flags read 0 on a bean that was never
 * filled.
 */
package com.obrenia.yongpai.bean.score.orders;

import com.obrenia.yongpai.bean.BaseBean;

public class RewardHistoryBean extends BaseBean{
	/**
	 * Holds only an id String, not a nested OrderAddress as the order detail bean does.
	 */
	private String addressId;
    private String cardNo;
    private String description;
    private String id;
    private String image;
    private int isExpried;
    private int needAddress;
    private String oid;
    private String remark;
    /**
     * Date and time are two separate Strings with no parsing, so ordering entries means the caller
     * parses or joins both.
     */
    private String rewardDate;
    private String rewardTime;
    private String title;
    private String url;
	public String getAddressId() {
		return addressId;
	}
	public String getCardNo() {
		return cardNo;
	}
	public String getDescription() {
		return description;
	}
	public String getId() {
		return id;
	}
	public String getImage() {
		return image;
	}
	/**
	 * Returned as stored; the bean gives the values no meaning, and an unset bean returns 0.
	 */
	public int getIsExpried() {
		return isExpried;
	}
	public int getNeedAddress() {
		return needAddress;
	}
	public String getOid() {
		return oid;
	}
	public String getRemark() {
		return remark;
	}
	public String getRewardDate() {
		return rewardDate;
	}
	public String getRewardTime() {
		return rewardTime;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setIsExpried(int isExpried) {
		this.isExpried = isExpried;
	}
	public void setNeedAddress(int needAddress) {
		this.needAddress = needAddress;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setRewardDate(String rewardDate) {
		this.rewardDate = rewardDate;
	}
	public void setRewardTime(String rewardTime) {
		this.rewardTime = rewardTime;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
