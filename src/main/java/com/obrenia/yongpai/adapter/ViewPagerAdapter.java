/*
 * A pager whose pages are views built ahead of time and added with addPage. Each page's key object
 * is the view itself. instantiateItem adds it to the pager and destroyItem removes it, so a page
 * view must not already have another parent.
 */
package com.obrenia.yongpai.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * ViewPager的适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> pages = new ArrayList<>();

    public void clearPages() {
        pages.clear();
    }

    public void addPage(View view) {
        pages.add(view);
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        ((ViewPager) collection).addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Since the key object is the view itself, identity is the only test needed.
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // After the pager refreshes, each page is redrawn as well. postInvalidate may be called
        // from any thread.
        for (View v : pages) {
            v.postInvalidate();
        }
    }
}
