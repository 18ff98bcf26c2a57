/*
 * Holds one list entry: an id, a title, an optional icon and enabled/selected flags. The id is -1
 * when none is given. Title, icon and id are fixed once constructed, while selection can change
 * through setSelected.
 */
package com.obrenia.yongpai.widget;

import android.graphics.drawable.Drawable;

public class ListItem {
	private String title;
	private Drawable icon;
	private int id = -1;
	private boolean enabled;
	private boolean selected;
	
	public ListItem() {
		this(-1, null, null);
    }

    public ListItem(int id, String title) {
    	this(id,title,null);
    }

    public ListItem(int id ,String title, Drawable icon) {
    	this.title = title;
    	this.icon = icon;
    	this.id = id;
    }

	public String getTitle() {
		return title;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public Drawable getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSelected() {
		return this.selected;
	}
}
