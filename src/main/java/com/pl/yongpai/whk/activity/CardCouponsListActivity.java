/*
 * Shows coupons under three tabs, each tab tied to the fragment at the same index (0, 1, 2) of a
 * ViewPager. A tap on a column header and a swipe both set currentIndex and call onTabChanged.
 * onTabChanged compares the new index with lastIndex, moves the highlight, records the index and
 * moves the pager only if it is not already on that page. This keeps header and pager in step
 * without re-entering. lastIndex starts at -1, so the first call from onCreate highlights tab 0
 * with nothing to clear.
 */
package com.pl.yongpai.whk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.whk.adapter.FragmentListStatePagerAdapter;
import com.pl.yongpai.whk.fragment.InvalidFragment;
import com.pl.yongpai.whk.fragment.UnuseFragment;
import com.pl.yongpai.whk.fragment.UsedFragment;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class CardCouponsListActivity extends YPBaseActivity {

    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;

    @ViewInject(R.id.rl_column1)
    private RelativeLayout unuseColumn;
    @ViewInject(R.id.rl_column2)
    private RelativeLayout usedColumn;

    @ViewInject(R.id.rl_column3)
    private RelativeLayout invalidColumn;

    @ViewInject(R.id.tv_unuse)
    private TextView unuseText;
    @ViewInject(R.id.view_unuse)
    private View unuseIndicator;

    @ViewInject(R.id.tv_used)
    private TextView usedText;

    @ViewInject(R.id.view_used)
    private View usedIndicator;


    @ViewInject(R.id.tv_invalid)
    private TextView invalidText;

    @ViewInject(R.id.view_invalid)
    private View invalidIndicator;

    @ViewInject(R.id.mViewPager)
    private ViewPager viewPager;

    private FragmentListStatePagerAdapter pagerAdapter;
    /**
     * The order added in initViewPager fixes the index mapping that the click handlers and the
     * highlight switches rely on.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * currentIndex is the requested tab. lastIndex is the tab currently shown as highlighted, so
     * the two differ only while a change is being applied.
     */
    private int currentIndex = 0;
    private int lastIndex = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_cardcouponslist);

        ViewUtils.inject(this);

        initTitleBar();

        bindTabClicks();

        initViewPager();

        // Applies the initial state: currentIndex 0 differs from lastIndex -1, so tab 0 is
        // highlighted and the pager is checked against index 0.
        onTabChanged();
    }

    private void initViewPager() {
        fragments.add(new UnuseFragment());
        fragments.add(new UsedFragment());
        fragments.add(new InvalidFragment());

        pagerAdapter = new FragmentListStatePagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every fragment attached while the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                onTabChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(0);
    }

    private void bindTabClicks() {
        unuseColumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A header tap sets the index and syncPager animates the pager. The resulting
                // onPageSelected call sees lastIndex already equal to currentIndex and does
                // nothing. For example, tapping column 2 from tab 0 clears 0, highlights 2 and
                // scrolls to page 2.
                currentIndex = 0;
                onTabChanged();
            }
        });

        usedColumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = 1;
                onTabChanged();
            }
        });

        invalidColumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = 2;
                onTabChanged();
            }
        });
    }

    private void initTitleBar() {

        titleBar.getTv_center().setText("我的卡券");
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);

        ImageView back = new ImageView(this);
        back.setImageResource(R.drawable.back_black);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setPadding(20, 20, 20, 20);
        back.setOnClickListener(this::onBackClick);

        titleBar.setBt_left(back);
    }

    void onBackClick(View view) {
        finish();
    }

    /**
     * The guard makes repeated calls for the same index no-ops, which breaks the
     * tap-to-scroll-to-select cycle.
     */
    private void onTabChanged() {
        if (lastIndex != currentIndex) {
            // With -1 on the first call, this falls to the default branch and changes nothing.
            unhighlightTab(lastIndex);
            highlightTab(currentIndex);
            lastIndex = currentIndex;
            syncPager();
        }
    }

    /**
     * Returns a tab to its idle look: the hint text colour and a hidden indicator. highlightTab
     * below reverses both.
     */
    private void unhighlightTab(int i) {
        switch (i) {
            case 0:
                unuseText.setTextColor(getResources().getColor(R.color.whk_bind_car_text_hint_color));
                unuseIndicator.setVisibility(View.GONE);
                break;
            case 1:
                usedText.setTextColor(getResources().getColor(R.color.whk_bind_car_text_hint_color));
                usedIndicator.setVisibility(View.GONE);
                break;
            case 2:
                invalidText.setTextColor(getResources().getColor(R.color.whk_bind_car_text_hint_color));
                invalidIndicator.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void highlightTab(int i) {
        switch (i) {
            case 0:
                unuseText.setTextColor(getResources().getColor(R.color.whk_bind_commit));
                unuseIndicator.setVisibility(View.VISIBLE);
                break;
            case 1:
                usedText.setTextColor(getResources().getColor(R.color.whk_bind_commit));
                usedIndicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                invalidText.setTextColor(getResources().getColor(R.color.whk_bind_commit));
                invalidIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the pager only when it differs from the requested tab. A swipe has already set the
     * page, so only header taps trigger the animated scroll.
     */
    private void syncPager() {
        if (viewPager.getCurrentItem() != currentIndex) {
            viewPager.setCurrentItem(currentIndex, true);
        }
    }
}
