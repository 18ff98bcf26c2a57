/*
 * Shows two order lists in a ViewPager under two tappable header columns, and keeps the
 * highlighted column and the visible page in step. A column click and a page swipe both set
 * currentTab and call switchTab. switchTab clears the old highlight, paints the new one, records
 * it in previousTab and moves the pager only if it shows another page. The pager's selection
 * callback re-enters switchTab with the tab already recorded, so the equality guard ends that
 * round trip. initView must build the pages before the first switchTab, because syncPager reads
 * the pager. Activity results are passed on to both pages.
 */
package com.obrenia.yongpai.fragment.score.orders;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.score.orders.ScorePagerAdapter;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单记录
 */
public class ScoreOrderMainFragment extends CommonFragment {
    @ViewInject(R.id.tv_title_bar_1)
    private TextView titleText1;
    @ViewInject(R.id.tv_title_bar_2)
    private TextView titleText2;
    @ViewInject(R.id.tv_title_bar_line_1)
    private View titleLine1;
    @ViewInject(R.id.tv_title_bar_line_2)
    private View titleLine2;
    @ViewInject(R.id.rl_column1)
    private RelativeLayout columnLayout1;
    @ViewInject(R.id.rl_column2)
    private RelativeLayout columnLayout2;

    @ViewInject(R.id.mViewPager)
    private ViewPager viewPager;
    private ScorePagerAdapter pagerAdapter;
    /**
     * Page 0 is the prize list and page 1 the shop list; setupPages appends them in that order,
     * and onActivityResult forwards results to each entry.
     */
    private List<Fragment> pages = new ArrayList<Fragment>();

    /**
     * Tab that should be shown, 0 or 1; the column clicks and the pager callback set it before
     * calling switchTab.
     */
    private int currentTab = 0;
    /**
     * -1 means nothing is highlighted yet, so the first switchTab call always runs.
     * resetTab(-1) matches no case and does nothing.
     */
    private int previousTab = -1;

    /**
     * Restores a column's normal text color and hides its underline; any index other than 0 or 1
     * is ignored.
     */
    private void resetTab(int tab){
        switch (tab) {
            case 0:
                titleText1.setTextColor(getResources().getColor(
                        R.color.orderpaper_tab_text_normal));
                titleLine1.setVisibility(View.GONE);
                break;
            case 1:
                titleText2.setTextColor(getResources().getColor(
                        R.color.orderpaper_tab_text_normal));
                titleLine2.setVisibility(View.GONE);
                break;
        }

    }

    private void switchTab() {
        // Returns at once when the tab is already shown. Example: a click on column 2 sets
        // currentTab=1 while previousTab=0, so the views update and setCurrentItem(1) fires
        // onPageSelected(1); the nested switchTab then sees 1 == 1 and does nothing.
        if (previousTab != currentTab) {
            resetTab(previousTab);

            selectTab(currentTab);
            // previousTab is recorded before syncPager, so the nested call made through
            // onPageSelected finds the tab already handled.
            previousTab = currentTab;
            syncPager();
        }
    }

    /**
     * Highlights a column with the shop_main_bg color and shows its underline; it is the
     * counterpart of resetTab.
     */
    private void selectTab(int tab){
        switch (tab) {
            case 0:
                titleText1.setTextColor(getResources().getColor(
                        R.color.shop_main_bg));
                titleLine1.setVisibility(View.VISIBLE);
                break;
            case 1:
                titleText2.setTextColor(getResources().getColor(
                        R.color.shop_main_bg));
                titleLine2.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void syncPager(){
        // After a swipe the pager already shows currentTab, so the item is only set when a column
        // click asked for a different page.
        if (viewPager.getCurrentItem() != currentTab) {
            viewPager.setCurrentItem(currentTab);
        }
    }

    private void setupPages(){
        // The order in which pages are added fixes the mapping: index 0 belongs to column 1 and
        // index 1 to column 2.
        pages.add(new ScoreOrderPrizeFragment());
        pages.add(new ScoreOrderShopFragment());
        // getChildFragmentManager makes the pages child fragments of this fragment rather than of
        // the activity.
        pagerAdapter = new ScorePagerAdapter(getChildFragmentManager(),pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int index) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                // This is the swipe path; it updates the headers through the same switchTab as the
                // column clicks.
                currentTab = index;
                switchTab();
            }
        });
        viewPager.setCurrentItem(0);
    }

    // ----------------------------- override
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_score_order_main, container, false);
    }

    @Override
    public void initView() {
        // Fills the @ViewInject fields from rootView; every view field above stays null until this
        // runs.
        com.lidroid.xutils.ViewUtils.inject(this, rootView);

        setTitle("订单记录");
        setTitleBarVisibility(View.VISIBLE);
        setRightButtonVisibility(View.GONE);

        columnLayout1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                currentTab = 0;
                switchTab();
            }
        });
        columnLayout2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                currentTab = 1;
                switchTab();
            }
        });

        // switchTab is called directly after setupPages, so tab 0 is highlighted even if
        // setting page 0 on the fresh pager raises no selection event.
        setupPages();
        switchTab();
    }

    @Override
    protected void bindLeftClick(){
        // Binding is skipped when leftButton is null; otherwise the left button finishes the
        // hosting activity.
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the base handling, each result is handed to every page in tab order.
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : pages) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
