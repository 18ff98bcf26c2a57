package com.obrenia.yongpai.callback;

import android.view.View;

/**
 * Click listener that carries the value (e.g. the list position) of the view it is set on.
 */
public abstract class BaseClickListener<T> implements View.OnClickListener {
	protected T value;

	public BaseClickListener(T value) {
		this.value = value;
	}
}
