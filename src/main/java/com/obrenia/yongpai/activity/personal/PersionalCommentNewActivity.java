/*
 * Shows a two-tab comment screen: a ViewPager filled by CommentPagerAdapter above a horizontally
 * scrolling row of tab views built from the titles array. Tab clicks only change the pager's
 * current item, and the pager's page-change listener then calls scrollToTab, so both inputs end up
 * in one routine. That routine records selectedIndex, restyles every tab and centers the chosen
 * one. onCreate must inject the views and read screenWidth before initPager runs, because
 * scrollToTab uses both. The starting tab comes from the "pageIndex" intent extra and defaults to
 * 0.
 */
package com.obrenia.yongpai.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.CommentPagerAdapter;
import com.obrenia.yongpai.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.base.util.ActivityHelper;

/**
 * 我的评论
 */
public class PersionalCommentNewActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set by ViewUtils.inject in onCreate and null before that call, like the other injected
     * fields.
     */
    @ViewInject(R.id.mViewPager)
    private ViewPager viewPager;// 用来放置界面切换

    private CommentPagerAdapter pagerAdapter;

    /**
     * Scrolled by scrollToTab so the selected tab sits near the middle of the screen.
     */
    @ViewInject(R.id.mColumnHorizontalScrollView)
    private HorizontalScrollView columnScrollView;
    /**
     * Holds one inflated item view per title, and a child's index always equals its page index,
     * which scrollToTab and the tab click handlers rely on.
     */
    @ViewInject(R.id.mRadioGroupContainer)
    private LinearLayout radioGroupContainer;

    /**
     * 屏幕宽度
     */
    private int screenWidth = 0;
    /**
     * 当前选中的栏目
     */
    private int selectedIndex = 0;

    // 页卡改变监听
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Runs for swipes and for setCurrentItem calls. It hides the keyboard left open by the
        // previous page, then syncs the tab row.
        @Override
        public void onPageSelected(int position) {
            hideKeyboard();
            scrollToTab(position);
            LogUtils.d("onPageSelected===========" + position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    /**
     * 初始化ViewPager及顶部栏目
     */
    private void initPager() {
        // Uses the activity's support fragment manager, so the pages are fragments owned by this
        // activity.
        pagerAdapter = new CommentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The tabs must exist before scrollToTab, which looks up children of radioGroupContainer
        // by index.
        initTabs();
        // Styles and centers the first tab directly, so the initial tab looks right whether or not
        // setCurrentItem below reports a page change.
        scrollToTab(selectedIndex);
        viewPager.setCurrentItem(selectedIndex);
    }

    /**
     * The index must be within the container's child count; otherwise getChildAt returns null and
     * the next line throws.
     */
    private void scrollToTab(int index) {
        selectedIndex = index;
        final View tab = radioGroupContainer.getChildAt(index);
        // The tab's left and width are not final until layout, so the scroll waits for the next
        // global layout pass, and the listener removes itself so it runs once per call.
        tab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Posting defers the measurement until after the current layout pass finishes.
                tab.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = tab.getMeasuredWidth();
                        int left = tab.getLeft();
                        int middle = width / 2 + left;
                        // For example, a tab at left 300 with width 200 has middle 400; on a 1080
                        // px screen scrollX is 400 - 540 = -140, which smoothScrollTo clamps to
                        // the start of the row.
                        int scrollX = middle - screenWidth / 2;
                        columnScrollView.smoothScrollTo(scrollX, 0);
                    }
                });
            }
        });

        // Every tab is restyled on each call, so exactly one tab looks selected afterwards.
        for (int i = 0; i < radioGroupContainer.getChildCount(); i++) {
            View v = radioGroupContainer.getChildAt(i);
            TextView tvTop = (TextView) v.findViewById(R.id.tv_item_menu_top);
            TextView tvBottom = (TextView) v.findViewById(R.id.tv_item_menu_bottom);
            boolean checked = (i == index);
            if (checked) {
                // getDimensionPixelOffset already returns pixels, so the size is set in PX units
                // to avoid scaling it a second time.
                tvTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size_checked));
                tvBottom.setBackgroundResource(R.drawable.border_whitebg);
            } else {
                tvTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size));
                tvBottom.setBackgroundResource(R.color.transparent);
            }

            // Marks the title selected so any state-dependent resources on it follow the current
            // tab.
            tvTop.setSelected(checked);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Acts only when some view has focus and is attached to a window. Any exception is printed
        // and swallowed so a page switch or back press still goes ahead.
        try {
            View v = this.getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                IBinder binder = v.getWindowToken();
                if (binder != null) {
                    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 头部栏目标题
     */
    private String[] titles = {"我的评论", "新闻回评"};

    /**
     * Clearing the container first means a repeated call rebuilds the tabs instead of adding
     * duplicates; the margins are raw pixels.
     */
    private void initTabs() {
        radioGroupContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 45;
            params.rightMargin = 15;

            // Inflated without a parent, so the tab's layout comes from params when it is added
            // below.
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_menu_top, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_item_menu_top);
            tv.setText(titles[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // Finds the clicked tab's current position by identity. setCurrentItem then
                    // fires onPageSelected, which restyles and scrolls the tabs.
                    for (int j = 0; j < radioGroupContainer.getChildCount(); j++) {
                        View v = radioGroupContainer.getChildAt(j);
                        if (v == clicked) {
                            hideKeyboard();
                            viewPager.setCurrentItem(j);
                        }
                    }
                }
            });

            radioGroupContainer.addView(view, i, params);
        }
    }


    @Override
    @OnClick(value = {R.id.user_comment_img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_comment_img_back:
                hideKeyboard();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment);
        // ViewUtils.inject must run after setContentView, because the injected views are looked up
        // in that layout.
        ActivityHelper.init(this);
        ViewUtils.inject(this);
        screenWidth = DensityUtils.getScreenWidth(this);
        selectedIndex = getIntent().getIntExtra("pageIndex", 0);
        initPager();
    }
}
