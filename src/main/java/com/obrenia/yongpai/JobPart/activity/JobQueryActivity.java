/*
 * Hosts two query fragments in a ViewPager, with a row of inflated tab views kept in step with it.
 * A tab click moves the pager to the same index. The page-change listener calls selectTab to
 * restyle the tabs and hides the soft keyboard. currentTab records the page on screen, so activity
 * results go to that fragment. The fragment at index i appears under titles[i] and the i-th tab
 * child.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.adapter.FragmentTabAdapter;
import com.obrenia.yongpai.JobPart.fragment.QueryFragment1;
import com.obrenia.yongpai.JobPart.fragment.QueryFragment2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class JobQueryActivity extends JobBaseActivity {



    @Override
    protected String getTitleText() {
        return "公共职介信息查询";
    }

    @ViewInject(R.id.job_query_viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.mRadioGroupContainer)
    LinearLayout tabContainer;

    private FragmentTabAdapter pagerAdapter;
    private InputMethodManager inputMethodManager;



    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Index i must line up with fragments.get(i), since the tab index becomes the pager item.
     */
    private String[] titles = {"条件查询","分类查询"};

    /**
     * Updated by selectTab and setupTabs. onActivityResult uses it to pick the receiving fragment.
     */
    private int currentTab = 0;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment on the current page receives the result; the other fragment is not
        // called.
        fragments.get(currentTab).onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Marks the chosen tab by selecting its top text and colouring its bottom bar, and clears
     * every other tab to transparent.
     */
    private void selectTab(int index) {
        currentTab = index;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View childView = tabContainer.getChildAt(i);
            TextView tvTop = (TextView) childView.findViewById(R.id.tv_item_job_top);
            TextView tvBottom = (TextView) childView.findViewById(R.id.tv_item_job_bottom);
            boolean enable = false;
            if (i == index) {
                tvBottom.setBackgroundResource(R.color.job_top_background);
                enable = true;
            } else {
                tvBottom.setBackgroundResource(com.obrenia.yongpai.R.color.transparent);
            }
            tvTop.setSelected(enable);
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int index) {
            selectTab(index);
            // Hides the keyboard left open by a text field on the page being left.
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(JobQueryActivity.this.getWindow().peekDecorView().getWindowToken(), 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void setupViewPager() {
        fragments.add(new QueryFragment2());
        fragments.add(new QueryFragment1());

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
        // A limit of 4 is above the two pages, so neither fragment is destroyed when the user
        // swipes.
        viewPager.setOffscreenPageLimit(4);
    }

    private void setupTabs() {
        tabContainer.removeAllViews();
        int size = titles.length;
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f);
            // The item_job_top layout must contain both tv_item_job_top and tv_item_job_bottom, or
            // findViewById returns null here and in selectTab.
            View tabContent = LayoutInflater.from(this).inflate(R.layout.item_job_top, null);
            TextView tvTop = (TextView) tabContent.findViewById(R.id.tv_item_job_top);
            TextView tvBottom = (TextView) tabContent.findViewById(R.id.tv_item_job_bottom);
            tvTop.setText(titles[i]);
            // The first tab is styled as selected to match setCurrentItem(0) in setupViewPager.
            if (i == 0) {
                tabContent.setSelected(true);
                currentTab = i;
                tvTop.setSelected(true);
                tvBottom.setBackgroundResource(R.color.job_top_background);
            }
            tabContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Finds the clicked tab's index by identity and moves the pager there, which
                    // in turn triggers selectTab.
                    int size = tabContainer.getChildCount();
                    for (int i = 0; i < size; i++) {
                        if (tabContainer.getChildAt(i) == v) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            tabContainer.addView(tabContent, i, layoutParams);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_query);
        ViewUtils.inject(this);
        // Must be set before any page change, because onPageSelected uses it.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        setupViewPager();
        setupTabs();
    }
}
