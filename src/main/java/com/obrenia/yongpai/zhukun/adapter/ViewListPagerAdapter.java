/*
 * Pages a fixed list of prebuilt views in a ViewPager; each view serves as its own page key, so
 * isViewFromObject compares by identity.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

	private List<View> views;

	public ViewListPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// The view stays in the list, so it can be added again when the pager returns to that
		// position.
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		
		// The default answer, POSITION_UNCHANGED, means notifyDataSetChanged does not rebuild
		// pages that are already shown.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

}
