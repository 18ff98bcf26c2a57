/*
 * Hosts a river's detail pages in a ViewPager under a row of up to four tab columns, and keeps the
 * highlighted tab and the visible page in step. The river bean read from the arguments decides the
 * layout. An ID containing "_" drops the third page and hides column three, so column four then
 * drives page 2. Tab clicks and page swipes both set currentIndex and call refreshTabs, which
 * restyles the old and new tabs and moves the pager. Activity results received here are passed on
 * to every page.
 */
package com.obrenia.yongpai.fragment.environment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pl.yongpai.whk.adapter.FragmentListPagerAdapter;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class RiverWayRiverContainerFragment extends CommonFragment
{

    @ViewInject(R.id.mViewPager)
    private ViewPager viewPager;

    /**
     * Built in initPages over the fragments list; the pager's page order is that list's order.
     */
    private FragmentListPagerAdapter pagerAdapter;

    @ViewInject(R.id.rl_column1)
    private RelativeLayout columnOne;

    @ViewInject(R.id.rl_column2)
    private RelativeLayout columnTwo;

    /**
     * Outer layout of column three, hidden together with columnThree when the river ID contains
     * "_".
     */
    @ViewInject(R.id.ll_column3)
    private LinearLayout columnThreeLayout;

    @ViewInject(R.id.rl_column3)
    private RelativeLayout columnThree;

    @ViewInject(R.id.rl_column4)
    private RelativeLayout columnFour;

    @ViewInject(R.id.tv_title_bar_1)
    private TextView tabTitle1;

    @ViewInject(R.id.tv_title_bar_2)
    private TextView tabTitle2;

    @ViewInject(R.id.tv_title_bar_3)
    private TextView tabTitle3;

    @ViewInject(R.id.tv_title_bar_4)
    private TextView tabTitle4;

    @ViewInject(R.id.tv_title_bar_line_1)
    private View tabLine1;

    @ViewInject(R.id.tv_title_bar_line_2)
    private View tabLine2;

    @ViewInject(R.id.tv_title_bar_line_3)
    private View tabLine3;

    @ViewInject(R.id.tv_title_bar_line_4)
    private View tabLine4;

    /**
     * Page fragments in pager order, and the list onActivityResult forwards to. It holds four
     * pages, or three when the river ID contains "_".
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * A page index, not a tab index; tabOf converts it before any styling.
     */
    private int currentIndex = 0;
    /**
     * Starts at -1 so the first refreshTabs always runs; updateTabNormal ignores -1 because no
     * case matches it.
     */
    private int lastIndex = -1;

    /**
     * Set in createView from the "river" argument; initView and initPages read its ID and name, so
     * createView must have run first.
     */
    private RiverListBean river;

    // 更新非选中状态
    private void updateTabNormal(int index)
    {
        // Expects a tab index 0–3, as returned by tabOf; any other value, such as the initial -1,
        // leaves every tab unchanged.
        switch (index)
        {
        case 0:
            tabTitle1.setTextColor(getResources().getColor(
                    R.color.orderpaper_tab_text_normal));
            tabLine1.setVisibility(View.GONE);
            break;

        case 1:
            tabTitle2.setTextColor(getResources().getColor(
                    R.color.orderpaper_tab_text_normal));
            tabLine2.setVisibility(View.GONE);
            break;

        case 2:
            tabTitle3.setTextColor(getResources().getColor(
                    R.color.orderpaper_tab_text_normal));
            tabLine3.setVisibility(View.GONE);
            break;
        case 3:
            tabTitle4.setTextColor(getResources().getColor(
                    R.color.orderpaper_tab_text_normal));
            tabLine4.setVisibility(View.GONE);
            break;
        }
    }

    private void refreshTabs()
    {
        // The guard stops a feedback loop: syncPager's setCurrentItem makes onPageSelected set the
        // same index and call back here, and that call then does nothing. It also turns repeat
        // clicks on the current tab into no-ops.
        if (lastIndex != currentIndex)
        {
            // Both indices pass through tabOf, so for a river whose ID has "_", page 2 styles
            // column four rather than the hidden column three.
            updateTabNormal(tabOf(lastIndex));
            highlightTab(tabOf(currentIndex));
            // lastIndex is updated before the pager moves, so the re-entrant call from
            // onPageSelected already sees the two indices equal.
            lastIndex = currentIndex;
            syncPager();
        }
    }

    // Maps a page index to its tab. With column three hidden, page 2 belongs to column four.
    private int tabOf(int index)
    {
        // Example: for an ID containing "_", index 2 gives tab 3; without "_", index 2 stays 2.
        // Indices 0, 1 and 3 always pass through unchanged.
        return (index == 2 && river.getID().contains("_")) ? 3 : index;
    }

    private void highlightTab(int index)
    {
        // Colors the title with the same green as the title bar and shows the underline; an index
        // outside 0–3 changes nothing.
        switch (index)
        {
        case 0:
            tabTitle1.setTextColor(Color.parseColor("#24b562"));
            tabLine1.setVisibility(View.VISIBLE);
            break;

        case 1:
            tabTitle2.setTextColor(Color.parseColor("#24b562"));
            tabLine2.setVisibility(View.VISIBLE);
            break;

        case 2:
            tabTitle3.setTextColor(Color.parseColor("#24b562"));
            tabLine3.setVisibility(View.VISIBLE);
            break;
        case 3:
            tabTitle4.setTextColor(Color.parseColor("#24b562"));
            tabLine4.setVisibility(View.VISIBLE);
            break;
        }
    }

    private void syncPager()
    {
        // Moves the pager only when it shows another page, so a swipe that already landed on
        // currentIndex causes no extra page change.
        if (viewPager.getCurrentItem() != currentIndex)
            viewPager.setCurrentItem(currentIndex);
    }

    private void initPages()
    {

        RiverWayRiverMapFragment tempRiverWayRiverMapFragment = new RiverWayRiverMapFragment();
        Bundle bundles1 = new Bundle();
        // Every page gets the same river bean under "river"; the map page alone also gets a
        // "needinfo" entry.
        bundles1.putSerializable("river", river);
        bundles1.putString("needinfo", "1");
        tempRiverWayRiverMapFragment.setArguments(bundles1);
        fragments.add(tempRiverWayRiverMapFragment);

        RiverWayRiverQualityFragment tempRiverWayRiverQualityFragment = new RiverWayRiverQualityFragment();
        Bundle bundles2 = new Bundle();
        bundles2.putSerializable("river", river);
        tempRiverWayRiverQualityFragment.setArguments(bundles2);
        fragments.add(tempRiverWayRiverQualityFragment);

        // The check-list page is added only for IDs without "_". Without it, the complaint page
        // moves from index 3 to 2; initView's column-four listener uses this same test to match.
        if (!river.getID().contains("_"))
        {
            RiverWayRiverCheckListFragment tempRiverWayRiverCheckListFragment = new RiverWayRiverCheckListFragment();
            Bundle bundles3 = new Bundle();
            bundles3.putSerializable("river", river);
            tempRiverWayRiverCheckListFragment.setArguments(bundles3);
            fragments.add(tempRiverWayRiverCheckListFragment);
        }

        RiverWayRiverComplaintFragment tempRiverWayRiverComplaintFragment = new RiverWayRiverComplaintFragment();
        Bundle bundles4 = new Bundle();
        bundles4.putSerializable("river", river);
        tempRiverWayRiverComplaintFragment.setArguments(bundles4);
        fragments.add(tempRiverWayRiverComplaintFragment);

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            public void onPageScrollStateChanged(int state)
            {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            public void onPageSelected(int position)
            {
                // Swipes take the same path as tab clicks, so tab styling follows the page.
                currentIndex = position;
                refreshTabs();
            }
        });

        viewPager.setCurrentItem(0);

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container)
    {
        // Reads the river before inflating; every later method assumes it is non-null.
        river = (RiverListBean) getArguments().get("river");

        View rootView = inflater.inflate(
                R.layout.fragment_river_way_river_container, container, false);
        // Fills the @ViewInject fields from rootView; they stay null until this runs.
        ViewUtils.inject(this, rootView);
        return rootView;
    }

    @Override
    public void initView()
    {
        // Sets a 20 000 ms timeout for requests made through the shared httpUtils.
        httpUtils.configTimeout(20 * 1000);

        setTitleBarColor(Color.parseColor("#24b562"));
        setTitle(river.getRiverName());

        columnOne.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                currentIndex = 0;
                refreshTabs();
            }
        });

        columnTwo.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                currentIndex = 1;
                refreshTabs();
            }
        });

        // Uses the same ID test as initPages, so the column-to-page mapping matches the pages that
        // were actually added.
        if (!river.getID().contains("_"))
        {
            columnThree.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    currentIndex = 2;
                    refreshTabs();
                }
            });
            columnFour.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    currentIndex = 3;
                    refreshTabs();
                }
            });

        } else
        {
            columnThreeLayout.setVisibility(View.GONE);
            columnThree.setVisibility(View.GONE);
            columnFour.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Column four maps to page 2 here because, with no check-list page, page 2 is
                    // the complaint page.
                    currentIndex = 2;
                    refreshTabs();
                }
            });
        }

        // The pages must exist before refreshTabs, since syncPager moves the pager. With
        // currentIndex 0 and lastIndex -1, this first call highlights column one.
        initPages();
        refreshTabs();
    }

    @Override
    protected void bindLeftClick()
    {

        // The listener is bound only when leftButton exists. Pressing it finishes the whole host
        // activity, not just this fragment.
        if (leftButton != null)
        {
            leftButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    getActivity().finish();
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every page receives every result, whatever its requestCode, including pages that did not
        // start the request.
        for (Fragment fragment: fragments)
        {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
