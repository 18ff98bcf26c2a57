/*
 * Hosts three news pages in a ViewPager under a row of three clickable tab headers and keeps
 * header styling and the pager's page in step. Header clicks and pager swipes both set
 * selectedIndex and call switchTab, which unstyles the old header, styles the new one and then
 * moves the pager only if it is not already there. The left title-bar button sends the host
 * activity back to its first tab, and activity results are forwarded to every page fragment.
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

import com.obrenia.yongpai.activity.environment.RiverWayHomeActivity;
import com.obrenia.yongpai.adapter.score.orders.ScorePagerAdapter;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class RiverWayNewsFragment extends CommonFragment {
	
	@ViewInject(R.id.rl_column1)
	private RelativeLayout column1Layout;
	
	@ViewInject(R.id.rl_column2)
	private RelativeLayout column2Layout;

	@ViewInject(R.id.rl_column3)
	private RelativeLayout column3Layout;

	@ViewInject(R.id.tv_title_bar_1)
	private TextView title1View;

	@ViewInject(R.id.tv_title_bar_2)
	private TextView title2View;

	@ViewInject(R.id.tv_title_bar_3)
	private TextView title3View;

	@ViewInject(R.id.tv_title_bar_line_1)
	private View underline1;

	@ViewInject(R.id.tv_title_bar_line_2)
	private View underline2;

	@ViewInject(R.id.tv_title_bar_line_3)
	private View underline3;

	@ViewInject(R.id.mViewPager)
	private ViewPager contentPager;
	
	private ScorePagerAdapter pagerAdapter;
	private List<Fragment> pageFragments = new ArrayList<Fragment>();
	/**
	 * selectedIndex is the tab asked for and shownIndex is the tab currently styled. The -1 start
	 * means none is styled yet, so the first switchTab always applies styling.
	 */
	private int selectedIndex = 0;
	private int shownIndex = -1;
	
	/**
	 * Returns a header to the normal color and hides its underline; index -1, used before any tab
	 * is shown, matches no case and changes nothing.
	 */
	private void resetTabStyle(int position) {
		switch (position) {
		case 0:
			this.title1View.setTextColor(getResources().getColor(R.color.orderpaper_tab_text_normal));
			this.underline1.setVisibility(View.GONE);
			break;
		case 1:
			this.title2View.setTextColor(getResources().getColor(R.color.orderpaper_tab_text_normal));
			this.underline2.setVisibility(View.GONE);
			break;
		case 2:
			this.title3View.setTextColor(getResources().getColor(R.color.orderpaper_tab_text_normal));
			this.underline3.setVisibility(View.GONE);
			break;
		}
	}
	
	private void switchTab(){
		// Order is reset, highlight, record shownIndex, then sync the pager; clicking the tab
		// already shown does nothing at all.
		if(this.shownIndex != this.selectedIndex){
			this.resetTabStyle(this.shownIndex);
			this.highlightTab(this.selectedIndex);
			this.shownIndex = this.selectedIndex;
			syncPager();
		}
	}
	
	/**
	 * Uses the same index-to-view mapping as resetTabStyle; indexes other than 0 to 2 are ignored.
	 */
	private void highlightTab(int index){
		switch(index){
		case 0:
			this.title1View.setTextColor(Color.parseColor("#24b562"));
			this.underline1.setVisibility(View.VISIBLE);
			break;
		case 1:
			this.title2View.setTextColor(Color.parseColor("#24b562"));
			this.underline2.setVisibility(View.VISIBLE);
			break;
		case 2:
			this.title3View.setTextColor(Color.parseColor("#24b562"));
			this.underline3.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void syncPager(){
		// When the change came from a swipe the pager is already on selectedIndex, so it is left
		// where it is.
		if(contentPager.getCurrentItem() != selectedIndex){
			contentPager.setCurrentItem(selectedIndex);
		}
	}
	
	private void setupPages(){
		// List order fixes the page indexes: 0 is the dynamic list, 1 the notice list and 2 the
		// knowledge list, matching columns 1 to 3 and the highlight cases.
		this.pageFragments.add(new RiverWayNewsDynamicFragment());
		this.pageFragments.add(new RiverWayNewsNoticeFragment());
		this.pageFragments.add(new RiverWayNewsKnowledgeFragment());
		// The child fragment manager is used because the pages live inside this fragment.
		this.pagerAdapter = new ScorePagerAdapter(getChildFragmentManager(), pageFragments);
		contentPager.setAdapter(pagerAdapter);
		contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				selectedIndex = arg0;
				switchTab();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The pager already starts at 0. Styling for tab 0 comes from the switchTab call at the
		// end of initView.
		contentPager.setCurrentItem(0);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View contentView = inflater.inflate(R.layout.fragment_river_way_news, container, false);
		ViewUtils.inject(this, contentView);
		return contentView;
	}

	@Override
	public void initView() {
		
		this.httpUtils.configTimeout(20000);
		
		this.setTitleBarColor(Color.parseColor("#24b562"));
		this.setTitle("新闻动态");
		
		this.column1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedIndex = 0;
				switchTab();
			}
		});

		this.column2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedIndex = 1;
				switchTab();
			}
		});

		this.column3Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedIndex = 2;
				switchTab();
			}
		});
		
		// Pages are set up before switchTab so syncPager has an adapter to move; switchTab then
		// styles tab 0 because shownIndex is still -1.
		this.setupPages();
		
		this.switchTab();
	}

	@Override
	protected void bindLeftClick() {
		if(this.leftButton != null){
			// The host activity is cast to RiverWayHomeActivity, so this fragment only works
			// inside one; the click asks it to select its tab 0.
			this.leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((RiverWayHomeActivity)getActivity()).selectTab(0);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Every page receives every result, whichever page started the request.
		for(Fragment fragment : this.pageFragments){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
