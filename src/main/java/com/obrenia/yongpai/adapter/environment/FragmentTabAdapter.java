/*
 * Feeds a FragmentPagerAdapter from a replaceable list of fragments, paired with per-position
 * reload flags. updateFragments removes the current fragments through the FragmentManager, refills
 * the list and flags, and notifies the pager. Because getItemPosition returns POSITION_NONE, the
 * pager rebuilds every page afterwards. When a page is instantiated with its flag set, the
 * fragment the pager restored is swapped for the one in the list under the same tag. The flag is
 * then cleared, so the swap happens once.
 */
package com.obrenia.yongpai.adapter.environment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Parallel to fragments: index i says whether page i must be replaced the next time it is
	 * instantiated.
	 */
	private List<Boolean> reloadFlags = new ArrayList<Boolean>();
	private FragmentManager fragmentManager;
	@SuppressWarnings("unused")
	private Fragment primaryFragment;

	public FragmentTabAdapter(FragmentManager fm,
			List<Fragment> mFragmentArrays, List<Boolean> mFlags) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = mFragmentArrays;
		this.reloadFlags = mFlags;
	}

	public void updateFragments(List<Fragment> list, List<Boolean> listb) {

		if (fragments != null) {

			FragmentTransaction ft = fragmentManager.beginTransaction();

			for (Fragment fragment : fragments) {
				ft.remove(fragment);
			}
			ft.commit();
			fragments.clear();
			// Runs the removal right away, so the old fragments are gone before the new list is
			// added and the pager redraws.
			fragmentManager.executePendingTransactions();
		}

		fragments.addAll(list);
		reloadFlags.clear();
		reloadFlags.addAll(listb);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragments.get(arg0);
	}

	@Override
	public int getItemPosition(Object object) {

		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		Fragment fragment = (Fragment) super.instantiateItem(container,
				position);

		String fragmentTag = fragment.getTag();
		Log.i("instantiateItem", "getItem:position=" + position + ",fragment:"
				+ fragment.getClass().getName() + ",fragment.tag="
				+ fragment.getTag());
		// With flags [true, false], position 0 is replaced and its flag becomes false. Position 1
		// keeps the fragment the superclass returned.
		if (this.reloadFlags.get(position)) {

			try {

				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.remove(fragment);
				fragment = fragments.get(position);
				ft.add(container.getId(), fragment, fragmentTag);
				ft.attach(fragment);
				ft.commit();
				this.reloadFlags.set(position, false);
				Log.v("instantiateItem", "instantiateItem=" + position);
			} catch (Exception e) {
				Log.v("instantiateItem", e.getMessage());
				e.printStackTrace();
			}
		}

		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {

		primaryFragment = (Fragment) object;
		super.setPrimaryItem(container, position, object);
	}
}
