/*
 * Serves a ViewPager one page per Fragment in a list and lets the whole set be swapped at runtime.
 * replaceFragments removes the old Fragments through the fragment manager, refills the same list
 * and notifies. getItemPosition then makes the pager drop every page and rebuild it from the new
 * list.
 */
package com.obrenia.yongpai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.obrenia.yongpai.bean.ChannelItem;

import java.util.List;

public class ChannelPagerAdapter extends FragmentPagerAdapter {
	private List<ChannelItem> channels;
	private List<Fragment> fragments; // 每个Fragment对应一个Page
	private FragmentManager fragmentManager;

	public ChannelPagerAdapter(FragmentManager fm, List<Fragment> fragments,
			List<ChannelItem> channels) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
		this.channels = channels;
	}

	public void replaceFragments(List<Fragment> fragments) {
		if (this.fragments != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (Fragment f : this.fragments) {
				ft.remove(f);
			}
			// Committed and executed at once so the old Fragments are gone before the pager
			// re-instantiates pages; otherwise the base adapter would find one by its position tag
			// and reattach it.
			ft.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
			this.fragments.clear();
		}

		this.fragments.addAll(fragments);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container,
				position);
		return fragment;
	}
}
