/*
 * Runs the river home screen. It shows a looping picture-news pager, a legend of water-quality
 * categories, a water-quality list and a complaint list, all filled by two HTTP requests sent at
 * start and on pull-down refresh. The category request saves its list as JSON in prefs and reloads
 * it into szLevels, which renderSzList uses to give each water-quality row a name and color. The
 * home request fills the pager and both lists, then ends the refresh spinner. The pager holds the
 * news pages plus a copy of the last page in front and a copy of the first page at the end. A
 * Handler task moves the pager every 5 seconds, waits 10 seconds after a user swipe, and does
 * nothing while updating is true.
 */
package com.obrenia.yongpai.fragment.environment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.adapter.ViewPagerListAdapter;
import com.obrenia.yongpai.adapter.environment.SzInfoAdapter;
import com.obrenia.yongpai.adapter.environment.TsInfoAdapter2;
import com.obrenia.yongpai.activity.environment.RiverWayComplaintActivity;
import com.obrenia.yongpai.activity.environment.RiverWayComplaintPublicActivity;
import com.obrenia.yongpai.activity.environment.RiverWayRiverContainerActivity;
import com.obrenia.yongpai.activity.environment.RiverWayRiverQueryActivity;
import com.obrenia.yongpai.activity.environment.RiverWayWebviewActivity;
import com.obrenia.yongpai.bean.environment.PicNewsBean;
import com.obrenia.yongpai.bean.environment.RiverCountyBean;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.bean.environment.SzInfoBean;
import com.obrenia.yongpai.bean.environment.SzLevelInfoBean;
import com.obrenia.yongpai.bean.environment.TsInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverHomeInfoJson;
import com.obrenia.yongpai.beanJson.environment.RiverSzLevelInfoJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.view.BottomView;
import com.obrenia.yongpai.view.PointView;
import com.obrenia.yongpai.widget.OtherListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 河道首页
 * 
 */
public class RiverWayHomeFragment extends CommonFragment {

	@ViewInject(R.id.sv_content)
	PullToRefreshScrollView scrollView;

	@ViewInject(R.id.vp_daodu)
	ViewPager picPager;

	@ViewInject(R.id.tv_daodu)
	TextView titleText4;

	@ViewInject(R.id.ll_daodu_dotlist)
	LinearLayout dotContainer;

	// 水质标准说明
	@ViewInject(R.id.ll_river_szlink)
	LinearLayout szLinkLayout;

	// 水质类别
	@ViewInject(R.id.ll_level_view)
	LinearLayout levelContainer;

	// 河道水质更多
	@ViewInject(R.id.ll_river_more)
	private LinearLayout riverMoreLayout;

	// 河道水质List
	@ViewInject(R.id.lv_sz)
	private OtherListView szListView;

	// 投诉
	@ViewInject(R.id.ll_complain_more)
	private LinearLayout complainMoreLayout;

	@ViewInject(R.id.lv_ts)
	private OtherListView tsListView;

	private ViewPagerListAdapter picAdapter;

	private SzInfoAdapter szAdapter;

	private TsInfoAdapter2 tsAdapter;

	/**
	 * Water-quality categories read back from the prefs cache; rows are matched to them by
	 * comparing their level with each category's jc.
	 */
	private List<SzLevelInfoBean> szLevels = new ArrayList<SzLevelInfoBean>();

	/**
	 * Backing list shared with szAdapter, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<SzInfoBean> szItems = new ArrayList<SzInfoBean>();

	/**
	 * Backing list shared with tsAdapter, refilled in place by renderTsList.
	 */
	private List<TsInfoBean> tsItems = new ArrayList<TsInfoBean>();

	/**
	 * True while renderPicNews swaps the pager pages; the auto task and onPageSelected ignore page
	 * changes during that window.
	 */
	private boolean updating = false;

	/**
	 * Set just before a programmatic page switch and cleared by onPageSelected, which uses it to
	 * tell automatic moves from user swipes.
	 */
	private boolean autoSwitching = true;

	/**
	 * Delay in ms before the next automatic switch: 5000 normally, 10000 after a user swipe.
	 */
	private long autoSwitchDelay = 5000;

	/**
	 * Real news items; pager page i+1 shows picItems[i], while pages 0 and size+1 are copies.
	 */
	private List<PicNewsBean> picItems = new ArrayList<PicNewsBean>();

	/**
	 * One indicator per entry of picItems, indexed the same way.
	 */
	private List<PointView> dotViews = new ArrayList<PointView>();

	private Handler autoSwitchHandler = new Handler();

	/**
	 * Moves the carousel one page and posts itself again, so once posted it keeps running until
	 * removed in renderPicNews or onDestroy. With 3 news items the pages are 0..4; from page 1 or
	 * 2 it moves to the next page, and from page 3 (the last real page) it scrolls back to page 1.
	 */
	private Runnable autoSwitchTask = (new Runnable() {
		@Override
		public void run() {
			if (!updating) {
				int nextIndex = picPager.getCurrentItem();
				Log.v("doRequest", "vp_daodu.getCurrentItem()=" + nextIndex);
				if (nextIndex < picItems.size()) {
					nextIndex++;
				} else {
					nextIndex = 1;
				}
				// Marks the coming page change as automatic, so onPageSelected keeps the 5 second
				// rhythm instead of treating it as a user swipe.
				autoSwitching = true;
				picPager.setCurrentItem(nextIndex, true);
			}
			// It posts itself again even while updating is true, so the loop survives a rebuild of
			// the pager.
			autoSwitchHandler.postDelayed(this, autoSwitchDelay);
		}
	});

	/**
	 * Null or empty input keeps the previous legend. Otherwise the list is saved to prefs and
	 * szLevels is reloaded from that JSON. Rows already shown are then rendered again so they pick
	 * up the new names and colors, and the legend is rebuilt with one colored box per category.
	 */
	private void renderSzLevels(List<SzLevelInfoBean> datas) {
		if (datas != null && datas.size() > 0) {
			Gson gson = new Gson();
			prefs.put("riverway_szlevel", gson.toJson(datas));
			loadSzLevelCache();
			if (szItems.size() > 0) {
				// A copy is passed because renderSzList clears szItems before adding the given
				// list; passing szItems itself would empty it.
				renderSzList(new ArrayList<SzInfoBean>(szItems));
			}
			levelContainer.removeAllViews();
			for (SzLevelInfoBean item : datas) {
				View itemView = LayoutInflater.from(context).inflate(
						R.layout.riverway_level_item, null);
				BottomView bv_rect = (BottomView) ViewCache.findCachedView(itemView, R.id.bv_rect);
				TextView tv_leveal_name = (TextView) ViewCache.findCachedView(itemView, R.id.tv_leveal_name);
				tv_leveal_name.setText(item.getName() + "类");
				// Color.parseColor throws IllegalArgumentException when the server's color string
				// cannot be parsed.
				bv_rect.setColor(Color.parseColor(item.getColor()));
				levelContainer.addView(itemView);
			}
		}
	}

	/**
	 * Null or empty input leaves the current carousel as it is.
	 */
	private void renderPicNews(List<PicNewsBean> datas) {
		if (datas != null && datas.size() > 0) {
			updating = true;
			picItems.clear();
			picItems.addAll(datas);
			ArrayList<View> views = new ArrayList<View>();
			for (int i = 0; i < datas.size(); i++) {
				final int index = i;
				View itemView = LayoutInflater.from(context).inflate(
						R.layout.riverway_imageloop, null);
				ImageView iv_imageview = (ImageView) ViewCache.findCachedView(itemView,
						R.id.imageView);
				bitmapUtils.display(iv_imageview, datas.get(i).getGuideimage());
				// The listener reads picItems when clicked, not when built, so it opens whatever
				// item holds this index at that time.
				iv_imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								RiverWayWebviewActivity.class);
						intent.putExtra("url", "http://203.0.113.10:8080/shjTest/pad/public/news.html?newid="
								+ picItems.get(index).getNewsid());
						intent.putExtra("title", picItems.get(index).getTitle());
						startActivity(intent);
					}
				});
				views.add(itemView);
			}
			// 在首位添加最后一项
			// 在末尾添加第一项
			for (int i = 0; i < 2; i++) {
				if (i == 0) {
					// Read before the head copy is inserted, so it equals datas.size()-1, the
					// index of the last news item.
					final int index = views.size()-1;
					View itemView = LayoutInflater.from(context).inflate(
							R.layout.riverway_imageloop, null);
					ImageView iv_imageview = (ImageView) ViewCache.findCachedView(
							itemView, R.id.imageView);
					bitmapUtils.display(iv_imageview, datas
							.get(datas.size() - 1).getGuideimage());
					iv_imageview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									RiverWayWebviewActivity.class);
							intent.putExtra("url", "http://203.0.113.10:8080/shjTest/pad/public/news.html?newid="
									+ picItems.get(index).getNewsid());
							intent.putExtra("title", "");
							startActivity(intent);
						}
					});
					views.add(0, itemView);
				} else {
					View itemView = LayoutInflater.from(context).inflate(
							R.layout.riverway_imageloop, null);
					ImageView iv_imageview = (ImageView) ViewCache.findCachedView(
							itemView, R.id.imageView);
					bitmapUtils.display(iv_imageview, datas.get(0)
							.getGuideimage());
					iv_imageview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									RiverWayWebviewActivity.class);
							intent.putExtra("url", "http://203.0.113.10:8080/shjTest/pad/public/news.html?newid="
									+ picItems.get(0).getNewsid());
							intent.putExtra("title", "");
							startActivity(intent);
						}
					});
					views.add(itemView);
				}
			}
			// The dots are built from picItems, which was refilled above.
			buildDots();
			picAdapter.clearViews();
			picAdapter.addAllViews(views);
			picAdapter.notifyDataSetChanged();

			try {
				// Removing any pending task first keeps only one auto-switch loop alive when the
				// data is refreshed.
				autoSwitchHandler.removeCallbacks(autoSwitchTask);
			} catch (Exception e) {
				e.printStackTrace();
			}
			autoSwitching = true;
			autoSwitchHandler.postDelayed(autoSwitchTask, 5000);
			
			// Page 1 is the first real item; updating is still true, so onPageSelected ignores
			// this jump.
			picPager.setCurrentItem(1);
			updateDots(0);
			showPicTitle(0);
			updating = false;
		}
	}

	/**
	 * When uses is false or checkNetwork fails, this only ends the pull-to-refresh animation.
	 * Otherwise both requests are sent, and requestHomeInfo ends the animation when its result
	 * arrives.
	 */
	private void loadHomeData(boolean uses) {
		if (checkNetwork(true)) {
			if (uses) {
				// 水质等级
				requestSzLevelInfo();
				// 首页数据
				requestHomeInfo();
			} else {
				finishRefresh();
			}
		} else {
			finishRefresh();
		}
	}

	/**
	 * Null or empty input clears the rows on screen instead of keeping the old ones.
	 */
	private void renderTsList(List<TsInfoBean> datas) {
		if (datas != null && datas.size() > 0) {
			tsItems.clear();
			tsItems.addAll(datas);
			tsAdapter.notifyDataSetChanged();
		} else {
			tsItems.clear();
			tsAdapter.notifyDataSetChanged();
		}
	}

	private void renderSzList(List<SzInfoBean> datas) {
		if (datas != null && datas.size() > 0) {

			// Each row gets the name and color of the first category whose jc equals its level.
			// Rows with no match, or all rows when no categories are cached yet, keep the name and
			// color they had.
			if (szLevels.size() > 0) {
				for (SzInfoBean item : datas) {
					for (SzLevelInfoBean level : szLevels) {
						if (item.getSzLevel().equals(level.getJc())) {
							item.setM_in_name(level.getName());
							item.setM_in_color(level.getColor());
							break;
						}
					}
				}
			}
			szItems.clear();
			szItems.addAll(datas);
			szAdapter.notifyDataSetChanged();
		} else {
			szItems.clear();
			szAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stores the county list as JSON under riverway_county; null or empty input keeps the old
	 * cached value.
	 */
	private void cacheCounties(List<RiverCountyBean> datas) {
		if (datas != null && datas.size() > 0) {
			Gson gson = new Gson();
			prefs.put("riverway_county", gson.toJson(datas));
		}
	}

	/** 跳转到河道列表及详情 */
	private void openRiverDetail(int pos) {
		// pos is the clicked list row, which indexes szItems directly; only the row's ID, name and
		// level are copied into the bean passed as the serializable extra river.
		Intent intent = new Intent(context, RiverWayRiverContainerActivity.class);
		Bundle args = new Bundle();
		RiverListBean item = new RiverListBean();
		item.setID(szItems.get(pos).getRiverID());
		item.setRiverName(szItems.get(pos).getRiverName());
		item.setLevel(szItems.get(pos).getLevel());
		args.putSerializable("river", item);
		intent.putExtras(args);
		startActivity(intent);
	}

	private void openRiverQuery() {
		Intent intent = new Intent(context, RiverWayRiverQueryActivity.class);
		startActivity(intent);
	}

	/** 跳转到投诉详情 */
	private void openComplaintDetail(int pos) {
		// Clicks past the end of tsItems are ignored.
		if (tsItems != null && pos < tsItems.size()) {
			Intent intent = new Intent(context, RiverWayComplaintActivity.class);
			intent.putExtra("id", tsItems.get(pos).getID());
			intent.putExtra("type", tsItems.get(pos).getType());
			startActivity(intent);
		}
	}

	private void openPublicComplaints() {
		Intent intent = new Intent(context, RiverWayComplaintPublicActivity.class);
		startActivity(intent);
	}

	/** 显示新闻标题 */
	private void showPicTitle(final int pos) {
		// pos is a picItems index, that is the pager page minus 1.
		titleText4.setText(picItems.get(pos).getTitle());
	}

	/**
	 * A missing or empty cache leaves szLevels unchanged; otherwise the field is replaced by the
	 * decoded list.
	 */
	private void loadSzLevelCache() {
		String spData = prefs.getString("riverway_szlevel", "");
		if (!StringUtils.isEmpty(spData)) {
			Gson gson = new Gson();
			szLevels.clear();
			szLevels = gson.fromJson(spData,
					new TypeToken<List<SzLevelInfoBean>>() {
					}.getType());
		}
	}

	/**
	 * Only the dot at selectedPosition is marked current.
	 */
	private void updateDots(final int selectedPosition) {
		for (int i = 0; i < dotViews.size(); i++) {
			if (i == selectedPosition) {

				dotViews.get(i).setCurrent(true);
			} else {
				dotViews.get(i).setCurrent(false);
			}
		}
	}

	private void buildDots() {
		dotViews.clear();
		dotContainer.removeAllViews();

		// densityDpi/160 gives pixels per dp, e.g. 2.0 at 320 dpi, so each dot cell is 7 dp square
		// (14 px there).
		float radius = getResources().getDisplayMetrics().densityDpi * 1 / 160f;
		for (int i = 0; i < picItems.size(); i++) {
			PointView item = new PointView(context);
			item.setColor("#88FFFFFF", "#FF24b562");
			item.setRadius(radius);
			item.setCurrentNeedLarger(true);
			// The first dot starts as current, matching the jump to page 1 in renderPicNews.
			if (i == 0) {
				item.setCurrent(true);
			}
			dotViews.add(item);
			dotContainer.addView(item, new RelativeLayout.LayoutParams((int) (radius * 7),
					(int) (radius * 7)));
		}
	}

	/** 请求首页数据 */
	private void requestHomeInfo() {
		// finishRefresh runs on success and on failure, so this request is the one that ends the
		// spinner.
		RequestParams args = new RequestParams("UTF-8");
		String path = "http://203.0.113.10:8080/shjTest/getRiverHomeInfo!publical";
		new ApiRequest<RiverHomeInfoJson>(new ApiCallback() {
			@Override
			public void onResult(boolean ok, BaseJson json) {
				RiverHomeInfoJson result = (RiverHomeInfoJson) json;
				if (ok) {
					renderPicNews(result.getPicList());
					renderSzList(result.getSzList());
					renderTsList(result.getTsList());
				} else {
					// A failure toast is shown only when the server sent a message.
					if (result != null && !StringUtils.isEmpty(result.getMsg())) {
						ToastUtil.showToast(context, result.getMsg());
					}
				}
				finishRefresh();
			}

			@Override
			public void onFinish() {

			}
		}).send(httpUtils, path, args, RiverHomeInfoJson.class);
	}

	/** 请求水质等级 */
	private void requestSzLevelInfo() {
		// Unlike requestHomeInfo, this does not end the refresh; on failure it only shows the
		// server's message, if there is one.
		RequestParams args = new RequestParams("UTF-8");
		String path = "http://203.0.113.10:8080/shjTest/getSzLevelInfo!publical";
		new ApiRequest<RiverSzLevelInfoJson>(new ApiCallback() {
			@Override
			public void onResult(boolean ok, BaseJson json) {
				RiverSzLevelInfoJson result = (RiverSzLevelInfoJson) json;
				if (ok) {
					renderSzLevels(result.getList());
					cacheCounties(result.getCounty());
				} else {
					if (result != null && !StringUtils.isEmpty(result.getMsg())) {
						ToastUtil.showToast(context, result.getMsg());
					}
				}
			}

			@Override
			public void onFinish() {

			}
		}).send(httpUtils, path, args, RiverSzLevelInfoJson.class);
	}

	private void finishRefresh() {
		scrollView.onRefreshComplete();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View itemView = inflater.inflate(R.layout.fragment_river_way_home,
				container, false);
		// Binds the @ViewInject fields to views in the inflated layout; they stay null until this
		// runs.
		ViewUtils.inject(this, itemView);
		return itemView;
	}

	@Override
	public void initView() {
		// Sets a 20 second timeout on httpUtils, which both API requests are sent through.
		httpUtils.configTimeout(20000);
		setTitleBarColor(Color.parseColor("#24b562"));
		setTitle("宁波河道");

		szLinkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						RiverWayWebviewActivity.class);
				intent.putExtra("url", "http://203.0.113.10:8080/shjTest/pad/public/szsm.html");
				intent.putExtra("title", "水质标准说明");
				startActivity(intent);
			}
		});

		picAdapter = new ViewPagerListAdapter();
		picPager.setAdapter(picAdapter);
		// Pages 0 and size+1 are copies, so landing on them jumps without animation to the
		// matching real page (size or 1). A real page updates the dot and title at index pos-1.
		picPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				if (!updating) {
					// On an automatic move the flag is cleared and the 5 s rhythm kept; on a user
					// swipe the timer restarts so the next automatic switch comes 10 s later.
					if (autoSwitching) {
						autoSwitching = false;
						autoSwitchDelay = 5000;
					} else {
						autoSwitchDelay = 10000;
						autoSwitchHandler.removeCallbacks(autoSwitchTask);
						autoSwitchHandler.postDelayed(autoSwitchTask,
								autoSwitchDelay);
					}

					Log.v("doRequest", "Page Index:=" + pos);
					// 滑到首位时，跳到最后一张真实页
					if (pos == 0) {
						// Page picItems.size() is the last real item, the one the head copy shows.
						int nextIndex = picItems.size();
						picPager.setCurrentItem(nextIndex, false);
					}
					// 滑到末尾时，跳到第一张真实页
					else if (pos == picItems.size() + 1) {
						picPager.setCurrentItem(1, false);
					} else {
						updateDots(pos - 1);
						showPicTitle(pos - 1);
						Log.v("doRequest", "Page Index 2:=" + (pos - 1));
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		riverMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRiverQuery();
			}
		});

		// The adapters hold the same list objects that the render methods refill.
		szAdapter = new SzInfoAdapter(context, R.layout.riverway_sz_item,
				szItems);
		szListView.setAdapter(szAdapter);
		szListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openRiverDetail(position);
			}
		});

		complainMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPublicComplaints();
			}
		});

		tsAdapter = new TsInfoAdapter2(context, R.layout.riverway_ts_item,
				tsItems, bitmapUtils);
		tsListView.setAdapter(tsAdapter);

		tsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openComplaintDetail(position);
			}
		});
		tsListView.setDivider(null);
		tsListView.setDividerHeight(0);

		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Only pull-down triggers a reload; pull-up does nothing.
				loadHomeData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});

		// Cached categories are loaded before the requests, so rows can be colored even if the
		// category request fails or returns later.
		loadSzLevelCache();
		loadHomeData(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the carousel task from posting itself again once the fragment is destroyed.
		autoSwitchHandler.removeCallbacks(autoSwitchTask);
	}
}
