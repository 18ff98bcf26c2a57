/*
 * Feeds a ViewPager from a list of ready-made Views, one page each; addView2 fills the list and
 * clearViews empties it. Pages are added to the pager when instantiated and removed when
 * destroyed. Each page object is its own View, so isViewFromObject compares identity.
 */
package com.obrenia.yongpai.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter2 extends PagerAdapter {
	private ArrayList<View> views = new ArrayList<View>();

	public void clearViews() {
		this.views.clear();
	}

	public void addView2(View v) {
		views.add(v);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return (arg0 == arg1);
	}

	/**
	 * 刷新PagerAdapter
	 */
	@Override
	public void notifyDataSetChanged() {
		// After the pager is notified, every held View, attached or not, is asked to redraw.
		super.notifyDataSetChanged();
		for (View view : views) {
			view.postInvalidate();
		}
	}
}
