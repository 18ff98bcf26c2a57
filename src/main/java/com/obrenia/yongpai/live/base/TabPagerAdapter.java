/*
 * Feeds a ViewPager from a list of TabItem pairs, each giving a page title and the fragment shown
 * under it. Because it extends FragmentPagerAdapter, fragments created for the pages are kept in
 * the fragment manager rather than destroyed when off screen.
 */
package com.obrenia.yongpai.live.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    Context context;
    List<TabItem> tabItems;
    public TabPagerAdapter(FragmentManager fm, Context context,List<TabItem> tabItems) {
        super(fm);

        this.context=context;
        this.tabItems=tabItems;
    }

    @Override
    public int getCount() {
        // A null list reads as zero pages, and then getItem and getPageTitle are never asked for a
        // position.
        return tabItems!=null?tabItems.size():0;
    }

    @Override
    public Fragment getItem(int position) {
        return tabItems.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Used by TabLayout.setupWithViewPager as the tab label for each page.
        return tabItems.get(position).title;
    }

    public static class TabItem{
        String title;
        Fragment fragment;

        public TabItem(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }
}
