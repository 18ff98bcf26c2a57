/*
 * Pages a ViewPager through a caller-supplied list of Fragments, returning each one by index.
 * replaceFragments swaps in a new set by first removing the old fragments from the
 * FragmentManager, then refilling the same list and notifying the pager.
 */
package com.pl.yongpai.whk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    /**
     * The old fragments are removed in one transaction. commitAllowingStateLoss keeps the commit
     * from throwing after state has been saved. executePendingTransactions runs the removals at
     * once, so they are finished before the list is refilled and notifyDataSetChanged runs.
     */
    public void replaceFragments(List<Fragment> newFragments) {
        if (fragments != null) {
            // 移除旧的fragments
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : fragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            // fragments is the list passed to the constructor, so clear and addAll also change the
            // caller's list.
            fragments.clear();
        }

        // 添加新的fragments
        fragments.addAll(newFragments);

        this.notifyDataSetChanged();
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
    public Object instantiateItem(ViewGroup container, int position) {
        // Delegates to the base class, which reuses a fragment already attached for this position
        // or adds the one from getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        return fragment;
    }

}
