/*
 * Serves pages to a ViewPager from a caller-supplied fragment list, using
 * FragmentStatePagerAdapter, which may destroy off-screen fragments and keep only their saved
 * state. The page count and each page come straight from that list, so the list must not be null.
 */
package com.obrenia.yongpai.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class LivePagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    public LivePagerAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments=fragments;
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
