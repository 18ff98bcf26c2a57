/*
 * Pager adapter over a list of fragments supplied by the caller: the page count is the list size
 * and each position returns the fragment at that index.
 */
package com.obrenia.yongpai.JobPart.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter{

	private List<Fragment> fragments;
	
	public FragmentTabAdapter(FragmentManager fm, List<Fragment> datas){
		super(fm);
		this.fragments = datas;
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
}
