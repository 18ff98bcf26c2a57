/*
 * Pages a ViewPager through a caller-supplied list of Fragments using FragmentStatePagerAdapter.
 * It overrides page destruction so pages leaving the pager's window are not torn down.
 */
package com.pl.yongpai.whk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentListStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentManager fragmentManager;

    public FragmentListStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    // Fragments are kept alive; nothing is removed here
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Because super is not called, the base class neither removes the fragment nor saves its
        // state when the page leaves the pager's window.
        Fragment fragment = (Fragment) object;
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
    public boolean isViewFromObject(View view, Object object) {
        // A page matches its object only when the view is that fragment's root view, as returned
        // by getView.
        return view == ((Fragment) object).getView();
    }

}
