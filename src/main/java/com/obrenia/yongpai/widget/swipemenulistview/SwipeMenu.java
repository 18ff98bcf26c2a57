/*
 * Holds one list row's swipe menu: the Context used to build its views, the row position and the
 * ordered SwipeMenuItem list that SwipeMenuView turns into buttons.
 */
package com.obrenia.yongpai.widget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 某条Item的侧滑menu.
 *
 */
public class SwipeMenu {

	private Context context;
	private List<SwipeMenuItem> items;
	private int position;

	public SwipeMenu(Context context) {
		this.context = context;
		items = new ArrayList<SwipeMenuItem>();
	}

	public Context getContext() {
		return context;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	public void addItem(SwipeMenuItem item) {
		items.add(item);
	}

	/**
	 * Returns the internal list itself, so a caller's changes alter the menu.
	 */
	public List<SwipeMenuItem> getItems() {
		return items;
	}

}
