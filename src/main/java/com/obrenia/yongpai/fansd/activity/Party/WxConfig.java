package com.obrenia.yongpai.fansd.activity.Party;

/**
 * Holds one shared, mutable static appId string.
 */
public class WxConfig {
	public static String appId = "YOUR_WECHAT_APP_ID";
}
