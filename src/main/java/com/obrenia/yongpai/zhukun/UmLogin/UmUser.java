/*
 * Holds the id, nickname and avatar URL taken from a third-party login. saveUserInfo fills all
 * three at once, and nickname reads as an empty string until it is set.
 */
package com.obrenia.yongpai.zhukun.UmLogin;

import com.obrenia.yongpai.bean.BaseBean;

public class UmUser extends BaseBean {
	private String openId;
	private String imge_url;
	private String nickname = "";

	public String getImge_url() {
		return imge_url;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOpenId() {
		return openId;
	}


	public void saveUserInfo(String openId,String nickname,String imge_url) {
		setOpenId(openId);
		setNickname(nickname);
		setImge_url(imge_url);
	}

	public void setImge_url(String imge_url) {
		this.imge_url = imge_url;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

}
