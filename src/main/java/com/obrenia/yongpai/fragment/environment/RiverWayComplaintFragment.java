/*
 * Shows a two-page tab strip whose header columns and ViewPager stay in step. A click on a column
 * or a swipe of the pager sets currentTab, and switchTab then greys the header at previousTab,
 * highlights the new one, records it and moves the pager only if it is not already on that page.
 * initView wires the clicks, builds the pager through setupPager and then calls switchTab once. On
 * that first call previousTab is -1, so nothing is greyed and tab 0 is highlighted. Activity
 * results that reach this fragment are passed on to both child pages.
 */
package com.obrenia.yongpai.fragment.environment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.score.orders.ScorePagerAdapter;
import com.obrenia.yongpai.activity.environment.RiverWayHomeActivity;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 河长制投诉建议
 */
public class RiverWayComplaintFragment extends CommonFragment {
	@ViewInject(R.id.rl_column1)
	private RelativeLayout column1Layout;
	@ViewInject(R.id.rl_column2)
	private RelativeLayout column2Layout;
	@ViewInject(R.id.tv_title_bar_1)
	private TextView titleText1;
	@ViewInject(R.id.tv_title_bar_2)
	private TextView titleText2;
	@ViewInject(R.id.tv_title_bar_line_1)
	private View titleLine1;
	@ViewInject(R.id.tv_title_bar_line_2)
	private View titleLine2;
	@ViewInject(R.id.mViewPager)
	private ViewPager viewPager;

	private ScorePagerAdapter pagerAdapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Index of the tab that should be shown. The column clicks and the pager's page-selected
	 * callback both set it before calling switchTab.
	 */
	private int currentTab = 0;
	/**
	 * Tab last highlighted. It is -1 until the first switchTab, so that call always differs from
	 * currentTab and paints tab 0.
	 */
	private int previousTab = -1;

	/**
	 * 将选中的title置灰
	 */
	private void unhighlightTab(int targetIndex) {
		// Any index other than 0 or 1, such as the initial -1, matches no case and changes
		// nothing.
		switch (targetIndex) {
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
		// Repeated calls do no work: a click on the column already selected, or a page-selected
		// event for the page already recorded, finds previousTab equal to currentTab.
		if (previousTab != currentTab) {
			unhighlightTab(previousTab);
			highlightTab(currentTab);
			previousTab = currentTab;
			syncPager();
		}
	}

	/**
	 * 将选中的title高亮（绿色）
	 */
	private void highlightTab(int targetIndex) {
		switch (targetIndex) {
		case 0:
			titleText1.setTextColor(Color.parseColor("#24b562"));
			titleLine1.setVisibility(View.VISIBLE);
			break;
		case 1:
			titleText2.setTextColor(Color.parseColor("#24b562"));
			titleLine2.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void syncPager() {
		// Skips setCurrentItem when the pager already shows the target page, as it does after a
		// swipe.
		if (viewPager.getCurrentItem() != currentTab) {
			viewPager.setCurrentItem(currentTab);
		}
	}

	private void setupPager() {
		// Page order fixes the tab mapping: index 0 is RiverWayComplaintToFragment under
		// column1Layout, and index 1 is RiverWayComplaintOwnFragment under column2Layout.
		fragments.add(new RiverWayComplaintToFragment());
		fragments.add(new RiverWayComplaintOwnFragment());
		pagerAdapter = new ScorePagerAdapter(getChildFragmentManager(),
				fragments);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// A swipe feeds the new page index into the same path as a column click.
				currentTab = arg0;
				switchTab();
			}
		});
		viewPager.setCurrentItem(0);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_river_way_complaint,
				container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {
		httpUtils.configTimeout(20000);
		setTitleBarColor(Color.parseColor("#24b562"));
		setTitle("投诉建议");
		column1Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currentTab = 0;
				switchTab();
			}
		});
		column2Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currentTab = 1;
				switchTab();
			}
		});
		setupPager();
		// Paints the first highlight. previousTab is still -1 at this point.
		switchTab();
	}

	@Override
	protected void bindLeftClick() {
		// With no left button, no back action is bound. The click casts the host to
		// RiverWayHomeActivity, so this fragment must sit in that activity for selectTab(0) to
		// run.
		if (leftButton != null)
			leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((RiverWayHomeActivity) getActivity()).selectTab(0);
				}
			});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to every page in fragments, in page order, after the base handling.
		for (Fragment fm : fragments) {
			fm.onActivityResult(requestCode, resultCode, data);
		}
	}
}
