package com.obrenia.yongpai.beanJson;

/**
 * No setters or constructor arguments, so first and second stay null unless a subclass or
 * same-package code sets them.
 */
public class StringPair {

	/**
	 * @return the first
	 */
	public String getFirst() {
		return first;
	}

	/**
	 * @return the second
	 */
	public String getSecond() {
		return second;
	}

	protected String first;

	protected String second;
}
