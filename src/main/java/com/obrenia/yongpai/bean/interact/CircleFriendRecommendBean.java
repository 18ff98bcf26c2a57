/*
 * Extends CircleFriendBean with one int, isJoin, which stays 0 until setIsJoin is called.
 */
package com.obrenia.yongpai.bean.interact;

public class CircleFriendRecommendBean extends CircleFriendBean{
	private int isJoin;
	public int getIsJoin() {
		return isJoin;
	}
	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}
}
