/*
 * Plain data holder for a payment response: a return code, a return message and a pay info string,
 * each a String with a getter and setter, built on BaseBean.
 */
package com.obrenia.yongpai.fansd.activity;

import com.obrenia.yongpai.bean.BaseBean;

public class PayNewJson extends BaseBean {
	private String return_code;
	private String return_msg;
	private String payInfo;
	
	public String getPayInfo() {
		return payInfo;
	}
	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
	public String getReturn_code() {
		return return_code;
	}
	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}
	public String getReturn_msg() {
		return return_msg;
	}
	public void setReturn_msg(String return_msg) {
		this.return_msg = return_msg;
	}

}
