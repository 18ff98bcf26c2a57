/*
 * Wraps a WgConfigData value with an int error and an errormsg string. All three are set and read
 * independently; nothing here ties error, errormsg and data to each other, so each must be checked
 * on its own.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.BaseBean;

public class WgConfigJson extends BaseBean {
	private WgConfigData data;
	private int error;
	private String errormsg;

	/**
	 * @return the data
	 */
	public WgConfigData getData() {
		return data;
	}

	/**
	 * @return the error
	 */
	public int getError() {
		return error;
	}

	/**
	 * @return the errormsg
	 */
	public String getErrormsg() {
		return errormsg;
	}

	public void setData(WgConfigData data) {
		this.data = data;
	}

	public void setError(int error) {
		this.error = error;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	/**
	 * A non-static inner class extending BaseBean; each instance needs an enclosing WgConfigJson,
	 * as in outer.new WgConfigData(), and holds only a tips string.
	 */
	public class WgConfigData extends BaseBean {
		private String tips;

		/**
		 * @return the tips
		 */
		public String getTips() {
			return tips;
		}

		public void setTips(String tips) {
			this.tips = tips;
		}
	}
}
