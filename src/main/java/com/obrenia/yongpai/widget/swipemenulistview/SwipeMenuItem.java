/*
 * Plain data holder for one button of a swipe menu: background, icon, title text, colour, size and
 * width, read by SwipeMenuView when it builds the button. Nothing is checked: unset ints stay 0
 * and unset references stay null, and SwipeMenuView leaves out the icon or title view when that
 * value is missing.
 */
package com.obrenia.yongpai.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * menu上的功能Item.
 *
 */
public class SwipeMenuItem {

	private Context context;

	/**
	 * menu 背景
	 */
	private Drawable background;

	/**
	 * Item image.
	 */
    private Drawable icon;

	/**
	 * menu Item标题.
	 */
	private String title;
	/**
	 * menu Item标题颜色.
	 */
	private int titleColor;
	/**
	 * menu Item标题文字大小.
	 */
	private int titleSize;
	/**
	 * menu Item 宽度.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Passed to TextView.setTextSize, which reads the value in sp.
	 */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Passed straight to the button's LayoutParams width in pixels, so the default 0 gives a
	 * zero-width button.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public Drawable getIcon() {
		return icon;
	}

	public Drawable getBackground() {
		return background;
	}

	public int getWidth() {
		return width;
	}

}
