/*
 * Shows a shop's goods grouped by date. A horizontal menu gets one entry per date from the
 * ShopDetailJson passed as the shopdetail extra, and a ViewPager gets one ShowFragment per date in
 * the same order. Tapping a menu entry moves the pager. A page change highlights the matching
 * entry, scrolls it toward the screen center and gives that date's child goods to the fragment.
 * Menu children, pager pages and goods entries line up by index because all three are built from
 * the same goods list.
 */
package com.pl.yongpai.whk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.whk.adapter.FragmentListPagerAdapter;
import com.pl.yongpai.whk.fragment.ShowFragment;
import com.pl.yongpai.whk.json.GoodsJson;
import com.pl.yongpai.whk.json.ShopDetailJson;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 按日期分页展示商品的界面
 */
public class ShowListActivity extends YPBaseActivity {

    @ViewInject(R.id.ll_container)
    private LinearLayout container;
    @ViewInject(R.id.mViewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;
    @ViewInject(R.id.hs_date)
    private HorizontalScrollView dateScrollView;

    private ShopDetailJson shopDetail;

    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Backs the pager adapter. setupPager fills it only on the first run, and onPageSelected
     * indexes it by page position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The highlighted menu position. buildMenu sets it from menuIndex and falls back to 0 when no
     * entry matches; selectMenu updates it on every page change.
     */
    public int selectedIndex = 0;
    /**
     * The last tapped entry, set by the menu click listener and read by buildMenu.
     */
    private int menuIndex = 0;
    private List<String> dates = new ArrayList<>();

    /**
     * Read by selectMenu when it centers the selected entry in the scroll view.
     */
    private int screenWidth = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_showlist);
        ViewUtils.inject(this);
        screenWidth = DensityUtils.getScreenWidth(this);
        // Set before initTitleBar and initViews, because both read shopDetail.
        shopDetail = (ShopDetailJson) getIntent().getSerializableExtra("shopdetail");
        initTitleBar();
        // The fragments created here are filled by the next statement with the first date's goods;
        // the initial page needs this direct call because no page selection happens for it.
        initViews();
        ((ShowFragment) fragments.get(0)).setGoods(shopDetail.getGoods().get(0).getChilds(), shopDetail);
    }

    private void initTitleBar() {
        titleBar.getTv_center().setText(shopDetail.getTitle());
        titleBar.setBackgroundColor(Color.parseColor(""));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
        ImageView btLeft = new ImageView(this);
        btLeft.setImageResource(R.drawable.back_black);
        btLeft.setScaleType(ImageView.ScaleType.CENTER);
        btLeft.setPadding(20, 20, 20, 20);
        btLeft.setOnClickListener(this::onBackClick);
        titleBar.setBt_left(btLeft);
        titleBar.hideDivider();
    }

    void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        // Dates must be loaded first, because buildMenu and setupPager size themselves from that
        // list.
        loadDates();
        buildMenu();
        setupPager();
    }

    private void loadDates() {
        for (GoodsJson good : shopDetail.getGoods()) {
            dates.add(good.getDate());
        }
    }

    private void buildMenu() {
        // Clearing the container lets a rebuild start without the old entries.
        container.removeAllViews();
        boolean flag = false;
        int size = dates.size();
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 15;
            params.rightMargin = 15;
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_news_top, null);
            TextView top = (TextView) layout.findViewById(R.id.tv_item_menu_top);
            TextView bottom = (TextView) layout.findViewById(R.id.tv_item_menu_bottom);
            top.setText(dates.get(i));
            // The entry at menuIndex starts highlighted. For example, with three dates and
            // menuIndex 5 nothing matches, flag stays false, and on the last pass selectedIndex
            // falls back to 0.
            if (menuIndex == i) {
                selectedIndex = i;
                top.setSelected(true);
                top.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size_checked));
                bottom.setBackgroundResource(R.drawable.border_whitebg);
                flag = true;
            }
            if (i + 1 == size && !flag) {
                selectedIndex = 0;
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener finds its own position by comparing the clicked view with each
                    // child, then moves the pager; the highlight changes later in onPageSelected.
                    for (int i = 0; i < container.getChildCount(); i++) {
                        View view = container.getChildAt(i);
                        if (view == v) {
                            viewPager.setCurrentItem(i);
                            menuIndex = i;
                        }
                    }
                }
            });

            // Each child is inserted at index i, so a child's position equals its date index,
            // which the click listener and selectMenu depend on.
            container.addView(layout, i, params);
        }
    }

    private void setupPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        int size = dates.size();
        for (int i = 0; i < size; i++) {
            ShowFragment fragment = new ShowFragment();
            fragmentList.add(fragment);
        }
        // On a rebuild, the adapter swaps in the new list and the pager returns to selectedIndex.
        // On the first run, the new fragments are added to the fragments field that the adapter
        // and onPageSelected use.
        if (null != pagerAdapter) {
            pagerAdapter.replaceFragments(fragmentList);
            viewPager.setCurrentItem(selectedIndex);
        } else {
            fragments.addAll(fragmentList);
            pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Only onPageSelected does anything. It highlights the menu entry and then gives that date's
     * goods to the fragment at the same position, so goods are set again each time a page is
     * selected.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectMenu(position);
            ((ShowFragment) fragments.get(position)).setGoods(shopDetail.getGoods().get(position).getChilds(), shopDetail);
        }
    };

    private void selectMenu(final int position) {
        selectedIndex = position;
        final View child = container.getChildAt(position);

        // The scroll waits for the next global layout so the child's width and left edge are
        // measured; the text size changes below trigger that layout. The listener removes itself
        // so it runs once, and post delays the scroll until after that pass.
        ViewTreeObserver vto = child.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                child.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                child.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = child.getMeasuredWidth();
                        int x = child.getLeft();
                        // Puts the child's center at the screen center. For example, a child 200
                        // wide with its left edge at 900 and a screenWidth of 1080 gives 100 + 900
                        // - 540 = 460.
                        int scrollCenter = (width / 2) + x - screenWidth / 2;
                        dateScrollView.smoothScrollTo(scrollCenter, 0);
                    }
                });
            }
        });
        // Every entry is restyled. The selected one gets the checked text size and white border,
        // and the others get the normal size and a transparent bottom.
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            TextView topTv = (TextView) view.findViewById(R.id.tv_item_menu_top);
            TextView bottom = (TextView) view.findViewById(R.id.tv_item_menu_bottom);
            if (i == position) {
                topTv.setSelected(true);
                topTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size_checked));
                bottom.setBackgroundResource(R.drawable.border_whitebg);
            } else {
                topTv.setSelected(false);
                topTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size));
                bottom.setBackgroundResource(R.color.transparent);
            }
        }
    }

}
