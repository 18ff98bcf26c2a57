/*
 * Holds one card the user has not yet taken: an icon url, a name and the url used to apply, all
 * stored as given strings.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class UnApplyedCardJson implements Serializable{
	 private String icon;// 会员卡图标url
	 private String cardName;// 会员卡名字
	 private String url;// 办卡url
	public String getIcon() {
	    return icon;
	}
	public String getCardName() {
	    return cardName;
	}
	public String getUrl() {
	    return url;
	}
	public void setIcon(String icon) {
	    this.icon = icon;
	}
	public void setCardName(String cardName) {
	    this.cardName = cardName;
	}
	public void setUrl(String url) {
	    this.url = url;
	}
}
