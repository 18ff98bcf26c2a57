/*
 * Groups two nested config objects, a BaseConfJson under base and a JsConfJson under js; both are
 * null until set, so a chain such as getBase().getDomain() throws NullPointerException if base was
 * never filled.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.BaseBean;

public class AppConfDetailJson extends BaseBean {
	private BaseConfJson base;
	private JsConfJson js;

	/**
	 * @return the base
	 */
	public BaseConfJson getBase() {
		return base;
	}

	/**
	 * @return the js
	 */
	public JsConfJson getJs() {
		return js;
	}

	public void setBase(BaseConfJson base) {
		this.base = base;
	}

	public void setJs(JsConfJson js) {
		this.js = js;
	}
}
