/*
 * Generic holder with a data value of type T, an int ret, a msg string, a long lastModify and a
 * Weather value. It extends BaseBean, whereas ResultJson extends BaseJson, and its lastModify is a
 * long rather than ResultJson's String.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.BaseBean;

import java.io.Serializable;

public class StartADSJson<T> extends BaseBean {
	protected T data;
	private long lastModify;
	private String msg;
	private int ret;
	/**
	 * Null until setWeather runs, so a chain such as getWeather().getState() throws
	 * NullPointerException before that.
	 */
	private Weather weather;

	/**
	 * @return the data
	 */
	public T getData() {
		return data;
	}

	/**
	 * @return the lastModify
	 */
	public long getLastModify() {
		return lastModify;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @return the ret
	 */
	public int getRet() {
		return ret;
	}

	/**
	 * @return the weather
	 */
	public Weather getWeather() {
		return weather;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setWeather(Weather weather) {
		this.weather = weather;
	}

	/**
	 * A non-static inner class, so each Weather needs an enclosing StartADSJson and is created as
	 * outer.new Weather(); it holds state and temperature as two strings.
	 */
	public class Weather implements Serializable {
		private String state;

		public String getState() {
			return state;
		}

		public String getTemperature() {
			return temperature;
		}

		public void setState(String state) {
			this.state = state;
		}

		public void setTemperature(String temperature) {
			this.temperature = temperature;
		}

		/**
		 * Declared after its accessors, which Java allows; both strings stay null until set.
		 */
		private String temperature;
	}

}
