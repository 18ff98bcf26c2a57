/*
 * Shows one swipeable page per river from a server list, with a row of four tabs that swap what
 * the current page shows. initView wires the tab clicks and page changes, loads the locally stored
 * river collections and requests the list with their IDs. The response passes through setRivers
 * into updatePages, which builds a map page for each river. The fragments and loadedFlags lists
 * are shared with FragmentTabAdapter and indexed in step with rivers, so a page changes by setting
 * a new fragment at its position and notifying the adapter. On resume, and through
 * refreshIfCollectionsChanged, the list is requested again only when the stored collections differ
 * from the copy held here.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.environment.FragmentTabAdapter;
import com.obrenia.yongpai.activity.environment.RiverWayHomeActivity;
import com.obrenia.yongpai.activity.environment.RiverWayRiverQueryActivity;
import com.obrenia.yongpai.bean.environment.RiverCollectionDb;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverListJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RiverWayRiversFragment extends CommonFragment {

	@ViewInject(R.id.tv_title_bar_line_4)
	private View titleBarLine4;

	@ViewInject(R.id.mViewPager)
	private ViewPager riverViewPager;
	private FragmentTabAdapter pagerAdapter;

	@ViewInject(R.id.ll_river)
	private LinearLayout riverLayout;

	@ViewInject(R.id.rl_column1)
	private RelativeLayout column1Layout;
	@ViewInject(R.id.rl_column2)
	private RelativeLayout column2Layout;
	@ViewInject(R.id.rl_column3)
	private RelativeLayout column3Layout;
	@ViewInject(R.id.rl_column4)
	private RelativeLayout column4Layout;

	@ViewInject(R.id.tv_title_bar_1)
	private TextView titleBarTab1;
	@ViewInject(R.id.tv_title_bar_2)
	private TextView titleBarTab2;
	@ViewInject(R.id.tv_title_bar_3)
	private TextView titleBarTab3;
	@ViewInject(R.id.tv_title_bar_4)
	private TextView titleBarTab4;

	@ViewInject(R.id.tv_title_bar_line_1)
	private View titleBarLine1;
	@ViewInject(R.id.tv_title_bar_line_2)
	private View titleBarLine2;
	@ViewInject(R.id.tv_title_bar_line_3)
	private View titleBarLine3;

	/**
	 * List given to the adapter in initView; position i holds the page for rivers.get(i), and
	 * switchTabFragment and replaceMapPages overwrite entries in place before notifying the
	 * adapter.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Current page; lastPageIndex keeps the page shown before the latest selection so
	 * replaceMapPages can reset it to its map view.
	 */
	private int pageIndex = 0;
	private int lastPageIndex = 0;
	/**
	 * Requested tab, 0 to 3, or -1 after an empty first load; lastTabIndex is the tab currently
	 * styled, starting at -1 so the first refreshTabSelection always highlights a tab.
	 */
	private int tabIndex = 0;
	private int lastTabIndex = -1;

	private List<RiverListBean> rivers = new ArrayList<RiverListBean>();

	/**
	 * One flag per river: setRivers fills it with false, and it is set to true wherever a page's
	 * fragment is replaced.
	 */
	private List<Boolean> loadedFlags = new ArrayList<Boolean>();

	/**
	 * In-memory copy of the stored collection rows; collectionIds builds the request from it and
	 * isCollectionsUpToDate compares the database against it.
	 */
	private List<RiverCollectionDb> collections = new ArrayList<RiverCollectionDb>();
	/**
	 * True until the first response is handled; it picks the first-build branch of updatePages and
	 * stops onResume from requesting again before then.
	 */
	private boolean firstLoad = true;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_river_way_rivers,
				container, false);
		// Fills the @ViewInject fields from the inflated view; they stay null until this runs.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {

		// Request timeout of 20000 ms, that is 20 seconds.
		httpUtils.configTimeout(20000);
		// 查看百度地图是否安装
		((RiverWayHomeActivity) getActivity())
				.isPackageInstalled("com.baidu.BaiduMap");

		setTitleBarColor(Color.parseColor("#24b562"));
		setRightIcon(R.drawable.river_search_white);
		// Resizes the search icon to a 20 dp square, converted to pixels for the screen density,
		// only when it is an ImageView.
		if (rightIcon != null && rightIcon instanceof ImageView) {
			ViewGroup.LayoutParams layoutParams = ((ImageView) rightIcon)
					.getLayoutParams();
			layoutParams.height = DensityUtils.dipToPx(context, 20.0F);
			layoutParams.width = DensityUtils.dipToPx(context, 20.0F);
			((ImageView) rightIcon).setLayoutParams(layoutParams);
		}
		setRightButtonVisibility(View.VISIBLE);

		setTitle("河道信息");

		// Each column sets its tab number, restyles the tab row and swaps the current page's
		// content only when rivers exist, because with no rivers there is no page at the current
		// position to fetch.
		column1Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabIndex = 0;
				refreshTabSelection();
				if(rivers.size() > 0){
					switchTabFragment((RiverWayRiverContainerBaseFragment) fragments
						.get(riverViewPager.getCurrentItem()), tabIndex);
				}
			}
		});
		column2Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabIndex = 1;
				refreshTabSelection();
				if(rivers.size() > 0){
					switchTabFragment((RiverWayRiverContainerBaseFragment) fragments
						.get(riverViewPager.getCurrentItem()), tabIndex);
				}
			}
		});
		column3Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabIndex = 2;
				refreshTabSelection();
				if(rivers.size() > 0){
					switchTabFragment((RiverWayRiverContainerBaseFragment) fragments
						.get(riverViewPager.getCurrentItem()), tabIndex);
				}
			}
		});
		column4Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabIndex = 3;
				refreshTabSelection();
				if(rivers.size() > 0){
					switchTabFragment((RiverWayRiverContainerBaseFragment) fragments
						.get(riverViewPager.getCurrentItem()), tabIndex);
				}
			}
		});

		pagerAdapter = new FragmentTabAdapter(
				getChildFragmentManager(), fragments, loadedFlags);

		riverViewPager.setOffscreenPageLimit(0);
		riverViewPager.setAdapter(pagerAdapter);
		// On a swipe the title becomes the new river's name, the tab row goes back to tab 0, and
		// both the old and the new page are reset to their map view; for example, leaving page 2
		// while it shows quality and landing on page 3 rebuilds page 2 as a map and sets
		// lastPageIndex to 3.
		riverViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setTitle(rivers.get(arg0).getRiverName());

				RiverWayRiversFragment.this.tabIndex = 0;
				refreshTabSelection();
				pageIndex = arg0;
				replaceMapPages(lastPageIndex, pageIndex);
				lastPageIndex = pageIndex;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Collections must be loaded before the request, since collectionIds reads them to fill
		// the riverID parameter.
		loadCollectionsFromDb();
		requestRiverList();

		// With tabIndex 0 and lastTabIndex -1 this highlights the first tab; the river row stays
		// hidden until updatePages receives a non-empty list.
		refreshTabSelection();

		riverLayout.setVisibility(View.GONE);
	}

	@Override
	protected void bindLeftClick() {
		if (leftButton != null) {
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((RiverWayHomeActivity) getActivity()).selectTab(0);
				}
			});
		}
	}

	@Override
	protected void bindRightClick() {
		if (rightButton != null) {
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 进入查询
					Intent intent = new Intent(context,
							RiverWayRiverQueryActivity.class);
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * isCollectionsUpToDate also reloads the collections when they differ, so the request made
	 * here carries the new IDs.
	 */
	public void refreshIfCollectionsChanged() {
		if (!isCollectionsUpToDate()) {
			requestRiverList();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes each result on to every page fragment.
		for (Fragment fragment : fragments) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void switchTabFragment(
			RiverWayRiverContainerBaseFragment baseFragment, int tabIndex) {
		if (riverViewPager.getCurrentItem() == -1) {
			return;
		}

		int currentItem = riverViewPager.getCurrentItem();

		// getTabIndex() reports which of the four tabs (0 to 3) the page is showing; if it is
		// already the requested tab, nothing is rebuilt.
		int shownTab = baseFragment.getTabIndex();
		if (shownTab == tabIndex) {
			return;
		}

		// Each case builds a new fragment for the chosen tab, passing the current river under
		// "river", puts it at the current position and marks that position loaded; the default
		// case builds a map page, as case 0 does.
		switch (tabIndex) {
		case 0:
			RiverWayRiverMapFragment mapFragment = new RiverWayRiverMapFragment();
			Bundle bundle0 = new Bundle();
			bundle0.putSerializable("river", rivers.get(currentItem));
			mapFragment.setArguments(bundle0);

			fragments.set(currentItem, mapFragment);
			loadedFlags.set(currentItem, true);

			break;

		case 1:
			RiverWayRiverQualityFragment qualityFragment = new RiverWayRiverQualityFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("river", rivers.get(currentItem));
			qualityFragment.setArguments(bundle1);

			fragments.set(currentItem, qualityFragment);
			loadedFlags.set(currentItem, true);

			break;

		case 2:
			RiverWayRiverCheckListFragment checkListFragment = new RiverWayRiverCheckListFragment();
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("river", rivers.get(currentItem));
			checkListFragment.setArguments(bundle2);

			fragments.set(currentItem, checkListFragment);
			loadedFlags.set(currentItem, true);

			break;

		case 3:
			RiverWayRiverComplaintFragment complaintFragment = new RiverWayRiverComplaintFragment();
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable("river", rivers.get(currentItem));
			complaintFragment.setArguments(bundle3);

			fragments.set(currentItem, complaintFragment);
			loadedFlags.set(currentItem, true);

			break;

		default:

			RiverWayRiverMapFragment defaultmapFragment = new RiverWayRiverMapFragment();
			Bundle bundle4 = new Bundle();
			bundle4.putSerializable("river", rivers.get(currentItem));
			defaultmapFragment.setArguments(bundle4);

			fragments.set(currentItem, defaultmapFragment);
			loadedFlags.set(currentItem, true);
			break;
		}

		// Lets the adapter query its pages again so the pager shows the replaced entry.
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Both lists are cleared even when the input is null or empty, so such a response leaves no
	 * rivers; otherwise one false flag is added for each river.
	 */
	private void setRivers(List<RiverListBean> rivers) {
		this.rivers.clear();
		loadedFlags.clear();
		if (rivers != null && !rivers.isEmpty()) {
			this.rivers.addAll(rivers);

			for (RiverListBean river : this.rivers) {
				loadedFlags.add(false);
			}
		}

		updatePages();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Before the first load initView has already sent the request, so only later resumes check
		// the stored collections.
		if (!firstLoad) {
			if (!isCollectionsUpToDate()) {
				requestRiverList();
			}
		}
	}

	/**
	 * Each index that is not -1 and lies within fragments is reset to a new map page if it shows
	 * another tab; the adapter is notified only if at least one page was replaced.
	 */
	private void replaceMapPages(int index0, int index1) {
		boolean replaceFlag = false;
		if (index0 != -1 && index0 < fragments.size()) {
			RiverWayRiverContainerBaseFragment baseFragment = (RiverWayRiverContainerBaseFragment) fragments
					.get(index0);
			if (baseFragment.getTabIndex() != 0) {
				RiverWayRiverMapFragment newFragment = new RiverWayRiverMapFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("river", rivers.get(index0));
				newFragment.setArguments(bundle);

				fragments.set(index0, newFragment);
				loadedFlags.set(index0, true);

				replaceFlag = true;
			}
		}

		if (index1 != -1 && index1 < fragments.size()) {
			RiverWayRiverContainerBaseFragment baseFragment = (RiverWayRiverContainerBaseFragment) fragments
					.get(index1);
			if (baseFragment.getTabIndex() != 0) {
				RiverWayRiverMapFragment newFragment = new RiverWayRiverMapFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("river", rivers.get(index1));
				newFragment.setArguments(bundle);

				fragments.set(index1, newFragment);
				loadedFlags.set(index1, true);

				replaceFlag = true;
			}
		}

		if (replaceFlag) {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	private void requestRiverList() {
		// Stays visible until onFinish hides it.
		loadingDialog.show();
		RequestParams requestParams = new RequestParams("UTF-8");
		// IDs joined with commas, for example ids 4 and 9 give "4,9"; with no collections the
		// value is empty.
		requestParams.addBodyParameter("riverID", collectionIds());

		new ApiRequest<RiverListJson>(new ApiCallback() {
					@Override
					public void onResult(boolean isSuccessful, BaseJson result) {
						
						RiverListJson riverListJson = (RiverListJson) result;

						// On success a ret other than "0" with a message shows that message, but
						// the list is still applied; on failure the result may be null and the
						// current list is kept.
						if (isSuccessful) {
							if (!riverListJson.getRet().equals("0")
									&& !StringUtils
											.isEmpty(riverListJson.getMsg())) {
								ToastUtil.showToast(context,
										riverListJson.getMsg());
							}

							setRivers(riverListJson.getRiverList());
						} else {
							if (riverListJson != null
									&& !StringUtils.isEmpty(riverListJson
											.getMsg())) {
								ToastUtil.showToast(context,
										riverListJson.getMsg());
							}
						}
					}

					@Override
					public void onFinish() {
						// 关闭本次对话框
						loadingDialog.hide();
					}
				}).send(
				httpUtils,
				"http://203.0.113.10:8080/shjTest/getRiverOfGZ!publical",
				requestParams, RiverListJson.class);

	}

	/**
	 * The first load appends one map page per river and selects the first river, using tabIndex 0
	 * as its position; an empty list sets tabIndex to -1 and leaves the river row hidden.
	 */
	private void updatePages() {
		// 重新设置当前页下标
		if (firstLoad) {
			for (RiverListBean river : rivers) {

				RiverWayRiverMapFragment fragment = new RiverWayRiverMapFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("river", river);
				fragment.setArguments(bundle);
				fragments.add(fragment);
			}

			pagerAdapter.notifyDataSetChanged();

			if(rivers.size() > 0){
				tabIndex = 0;
				refreshTabSelection();
				riverLayout.setVisibility(View.VISIBLE);
				setTitle(rivers.get(tabIndex)
						.getRiverName());
			
			}else{
				tabIndex = -1;
			}
			
			firstLoad = false;

		} else {
			// Later loads hand a fresh set of map pages with false flags to the adapter, then keep
			// the old page if it still exists or clamp to the last one; for example, lastPageIndex
			// 4 with a count of 3 selects page 2, and a count of 0 sets both indexes to -1, so the
			// next non-empty load selects page 0.
			List<Fragment> newFragments = new ArrayList<>();
			List<Boolean> newLoadedFlags = new ArrayList<Boolean>();
			for (RiverListBean river : rivers) {

				RiverWayRiverMapFragment fragment = new RiverWayRiverMapFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("river", river);
				fragment.setArguments(bundle);
				newFragments.add(fragment);
				
				newLoadedFlags.add(false);
			}
            
			pagerAdapter.updateFragments(newFragments, newLoadedFlags);

			// 修正页码
			if (lastPageIndex >= pagerAdapter.getCount()) {
				pageIndex = pagerAdapter.getCount() - 1;
				if (pageIndex != -1) {
					setTitle(rivers.get(pageIndex)
							.getRiverName());
					riverViewPager.setCurrentItem(pageIndex);
					tabIndex = 0;
					refreshTabSelection();
				}
				lastPageIndex = pageIndex;
				
			} else {
				if (lastPageIndex != -1) {
					setTitle(rivers
							.get(lastPageIndex)
							.getRiverName());
					riverViewPager.setCurrentItem(lastPageIndex);
					tabIndex = 0;
					refreshTabSelection();
					// 注意不要更新pageIndex与lastPageIndex的值，在设定even于满足条件时，会主动触发引起两者变化的
				} else {
					if (pagerAdapter.getCount() > 0) {
						pageIndex = 0;
						setTitle(rivers.get(pageIndex)
								.getRiverName());
						riverViewPager.setCurrentItem(pageIndex);
						tabIndex = 0;
						refreshTabSelection();
						lastPageIndex = pageIndex;
					}
				}
			}
		}
	}

	/**
	 * Puts a comma before every ID and then strips the first character, so the result has no
	 * leading comma.
	 */
	private String collectionIds() {
		String collectionIds = "";
		if (collections != null && collections.size() > 0) {
			for (RiverCollectionDb collectDb : collections) {
				collectionIds += "," + collectDb.getId();
			}
		}

		if (collectionIds.length() > 0) {
			collectionIds = collectionIds.substring(1);
		}

		return collectionIds;
	}

	/**
	 * Acts only when the tab changed; a value of -1 matches no case in either style method, so
	 * that side is skipped.
	 */
	private void refreshTabSelection() {
		if (lastTabIndex != tabIndex) {
			resetTabStyle(lastTabIndex);
			highlightTab(tabIndex);

			lastTabIndex = tabIndex;
		}
	}

	/**
	 * The table is created if absent so findAll also works on first run; the list is cleared
	 * first, so any exception leaves it empty and returns false.
	 */
	private boolean loadCollectionsFromDb() {
		boolean successful = true;
		try {
			collections.clear();

			dbProvider.createTableIfNotExist(RiverCollectionDb.class);
			List<RiverCollectionDb> collectionDbs = dbProvider
					.findAll(Selector.from(RiverCollectionDb.class));
			if (collectionDbs != null && collectionDbs.size() > 0) {
				collections.addAll(collectionDbs);
			}

		} catch (Exception ex) {
			successful = false;
			ex.printStackTrace();
		}

		return successful;
	}

	/**
	 * Up to date means every stored row is contained in the in-memory list, using
	 * RiverCollectionDb equality, and the sizes match, or both are empty; for example, memory {A,
	 * B} against stored {A, B, C} fails on C. An exception leaves the result true, and a false
	 * result reloads the collections before returning.
	 */
	private boolean isCollectionsUpToDate() {
		boolean isUpToDate = true;

		try {
			List<RiverCollectionDb> collectionDbs = dbProvider.findAll(Selector
					.from(RiverCollectionDb.class));

			if (collectionDbs != null && collectionDbs.size() > 0) {
				if (collections == null || collections.size() == 0) {
					isUpToDate = false;
				} else {
					for (RiverCollectionDb collectionDb : collectionDbs) {
						if (collections.contains(collectionDb)) {
							isUpToDate = true;
						} else {
							isUpToDate = false;
							break;
						}
					}
				}

				if (isUpToDate) {
					if (collectionDbs.size() != collections.size()) {
						isUpToDate = false;
					}
				}

			} else {
				if (collections != null && collections.size() > 0) {
					isUpToDate = false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (!isUpToDate) {
			loadCollectionsFromDb();
		}

		return isUpToDate;
	}

	/**
	 * Returns the given tab to the normal text color and hides its underline; values outside 0 to
	 * 3 do nothing.
	 */
	private void resetTabStyle(int lastTabIndex) {
		switch (lastTabIndex) {
		case 0:
			titleBarTab1.setTextColor(getResources().getColor(
					R.color.orderpaper_tab_text_normal));
			titleBarLine1.setVisibility(View.GONE);
			break;

		case 1:
			titleBarTab2.setTextColor(getResources().getColor(
					R.color.orderpaper_tab_text_normal));
			titleBarLine2.setVisibility(View.GONE);
			break;

		case 2:
			titleBarTab3.setTextColor(getResources().getColor(
					R.color.orderpaper_tab_text_normal));
			titleBarLine3.setVisibility(View.GONE);
			break;

		case 3:
			titleBarTab4.setTextColor(getResources().getColor(
					R.color.orderpaper_tab_text_normal));
			titleBarLine4.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Uses the same color as the title bar in initView and shows the tab's underline.
	 */
	private void highlightTab(int tabIndex) {
		switch (tabIndex) {
		case 0:
			titleBarTab1.setTextColor(Color.parseColor("#24b562"));
			titleBarLine1.setVisibility(View.VISIBLE);
			break;

		case 1:
			titleBarTab2.setTextColor(Color.parseColor("#24b562"));
			titleBarLine2.setVisibility(View.VISIBLE);
			break;

		case 2:
			titleBarTab3.setTextColor(Color.parseColor("#24b562"));
			titleBarLine3.setVisibility(View.VISIBLE);
			break;

		case 3:
			titleBarTab4.setTextColor(Color.parseColor("#24b562"));
			titleBarLine4.setVisibility(View.VISIBLE);
			break;
		}
	}
}
