package com.obrenia.yongpai.zhukun.BeanJson;

/**
 * Reply to an SMS-code request: ret, msg and the code sent.
 */
public class IdentifyCodeJson extends MyBaseJson {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
