/*
 * Shows one news channel as a pull-to-refresh list topped by a rotating banner, and acts as the
 * view side of NewsListPresenter. The channel is the first one ChannelManager returns for lock
 * value 2. onCreateView builds the presenter and wires the listeners. lazyLoad calls loadDaodu and
 * loads the cached first page, while pulls, footer taps and reaching the last row request pages of
 * 20. The presenter answers through showBanner, showNewsPage, onNetError and resetState, which all
 * end in finishRefresh. Per-channel load times kept in shared preferences decide whether a pull or
 * setEventBusEnabled(true) reloads, and setEventBusEnabled also borrows a video helper from the
 * host activity.
 */
package com.obrenia.yongpai.iluqiao.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.values.AdapterRefreshEvent;
import com.obrenia.yongpai.fragment.NewsFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.iluqiao.bean.NewsLeader;
import com.obrenia.yongpai.readStatus.ReadStatusCache;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.service.ActionReporter;
import com.obrenia.yongpai.service.ChannelManager;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.BeanJson.DaoduJson;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.base.util.ToastUtils;
import com.pl.yongpai.image.VideoPlayerHelper;
import com.pl.yongpai.news.adapter.NewsListAdapter;
import com.pl.yongpai.news.event.ScrollTopEvent;
import com.pl.yongpai.news.presenter.NewsListPresenter;
import com.pl.yongpai.news.view.NewsListView;
import com.pl.yongpai.widget.CustomTitleBar;
import com.pl.yongpai.widget.loopView.ColorPointLableHintView;
import com.pl.yongpai.widget.loopView.LoopAdapter;
import com.pl.yongpai.widget.loopView.LoopItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZhengWuFragment extends BaseFragment implements
		NewsListView {

	/**
	 * The adapter receives this same list object, so it is changed in place with clear and addAll
	 * and never reassigned.
	 */
	private List<News> news = new ArrayList<>();
	/**
	 * Entries are kept in banner order, so banner page i maps to daoduNews index i, which the
	 * banner click handler relies on.
	 */
	private List<DaoduNews> daoduNews = new ArrayList<>();
	/**
	 * The last page shown; load-more requests ask for pageIndex + 1.
	 */
	private int pageIndex = 1;
	private ChannelItem channel;
	private NewsListAdapter adapter;
	private ReadStatusCache readStatus;
	private XFooterView footerView;
	@ViewInject(R.id.title_bar)
	private CustomTitleBar titleBar;
	private NewsListPresenter presenter;
	private RollPagerView rollPager;
	private LoopAdapter loopAdapter;
	/**
	 * Shared with LoopAdapter and the hint view, so updateLoopView refills it in place; it stays
	 * null until createHeaderView runs.
	 */
	private List<LoopItem> loopItems;
	
	/**
	 * Appended with each non-empty page and cleared with news on page 1; the adapter holds this
	 * same list.
	 */
	private List<NewsLeader> leaders = new ArrayList<>();

	/**
	 * Borrowed from the host activity in setEventBusEnabled. It is null before that, or when the
	 * activity is neither HomeActivity nor FragmentActivity, and every video call is then skipped.
	 */
	private VideoPlayerHelper listController;



	public static int REQUEST_CODE = 1201;

	/**
	 * position is used directly as an index into news, so callers must pass a data position, not a
	 * list position that counts header rows.
	 */
	void playVideo(int position, View view, FrameLayout fl, ImageView ivPlay) {
		if (listController != null) {
			News news = this.news.get(position);
			listController.bindVideo(position, view, fl, ivPlay,
					news.getTitle(), news.getVideo_url());
		}
	}

	@ViewInject(R.id.lv_news)
	private PullToRefreshListView newsList;

	// true when the last refresh of this channel is older than the interval for the given mode
	private boolean shouldRefresh(int requestCode) {
		// Mode 1, used by a manual pull, allows a reload after 3 seconds; any other mode, such as
		// 0 in setEventBusEnabled, waits 10 minutes (600000 ms).
		long interval = 0L;
		switch (requestCode) {
		case 1:
			interval = 3000L;
			break;
		default:
			interval = 600000L;
			break;
		}

		// The key is per channel id, falling back to 0. A missing key reads as 0, so a channel
		// never loaded always passes. Example: a load 5 s ago gives 5000 > 3000 for a pull, but
		// not 5000 > 600000.
		long lastmodify = SharedPrefsUtils.getLong(hostActivity,"news_local_lastmodify_"+ (channel != null ? channel.getId() : 0), 0);
		return System.currentTimeMillis() - lastmodify > interval;
	}

	private View createHeaderView() {
		View headerView = LayoutInflater.from(hostActivity).inflate(R.layout.looperview2, null);
		rollPager = (RollPagerView) headerView.findViewById(R.id.rp);
		loopItems = new ArrayList<LoopItem>();
		loopAdapter = new LoopAdapter(hostActivity,rollPager,loopItems);
		rollPager.setAdapter(loopAdapter);
		ColorPointLableHintView labelHintView = new ColorPointLableHintView(hostActivity, Color.WHITE, 0x88FFFFFF, loopItems);
		rollPager.setHintView(labelHintView);
		rollPager.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int i) {
				// The click index selects from daoduNews, which updateLoopView mirrors one-to-one
				// into loopItems.
				DaoduNews daodu = daoduNews.get(i);
				NewsNavigator.openNewsDetail(hostActivity,
						daodu.getNewsid(),
						daodu.getModeType(),
						daodu.getEnablebodyurl(),
						daodu.getUrl());
			}
		});
		return headerView;
	}
	
	private void initView(){
		
		//设置标题
		titleBar.setCenterText("政务大厅");
		titleBar.getTv_center().setTextColor(Color.WHITE);
		titleBar.getTv_center().setBackgroundResource(R.color.main_defult_bg);
		
		
		// The header and footer go on the inner ListView, not on the pull-to-refresh wrapper.
		ListView refreshView = newsList.getRefreshableView();
		refreshView.setBackgroundColor(Color.parseColor("#ffffff"));
		// The footer starts hidden in state 0. It is set to 2 while a next page loads, and
		// finishRefresh returns it to 0.
		footerView = new XFooterView(hostActivity);
		footerView.setState(0);
		footerView.hide();
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipped while a page load or a pull refresh is running, so the same next page is
				// not requested twice.
				if (!footerView.isLoading()&& !newsList.isRefreshing()) {
					footerView.setState(2);
					presenter.loadNews(pageIndex + 1, 20);
				}
			}
		});
		// Added as not selectable, so the list's item click handler does not fire for it; taps go
		// to its own listener.
		refreshView.addFooterView(footerView,null, false);
		refreshView.addHeaderView(createHeaderView());
		// With a channel, the pull header label gets the sponsor text built from its ad detail.
		// The pull listener below replaces it with the refresh time once a pull starts.
		if (channel != null) {
			String ad = channel.getAd_detail();
			if (!TextUtils.isEmpty(ad))
				ad = "本栏目由" + channel.getAd_detail() + "独家冠名";
			((com.handmark.pulltorefresh.library.ILoadingLayout) newsList.getLoadingLayoutProxy()).setLastUpdatedLabel(ad);
		}
		// Inside a NewsFragment the parent's read-status cache is reused; otherwise a new cache of
		// type NES is created.
		Fragment parent = getParentFragment();
		if (parent != null && parent instanceof NewsFragment) {
			readStatus = ((NewsFragment) parent).getReadStatusHelper();
		} else {
			readStatus = new ReadStatusCache(ReadStatusType.NES);
		}
		adapter = new NewsListAdapter(hostActivity, news, leaders, readStatus,
				VideoActionBridge.create(this));
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Wrapper positions count header rows, so the header count is subtracted to index
				// news; taps on headers give a negative value and are ignored.
				position -= ((ListView) newsList.getRefreshableView())
						.getHeaderViewsCount();
				if (position >= 0) {
					News news = ZhengWuFragment.this.news.get(position);
					NewsNavigator.openNews(hostActivity, news);
					// Only an unread item is marked, and its title view is recoloured in place
					// without a full adapter redraw.
					if (!readStatus.isRead(news.getNewsid())) {
						readStatus.markRead(news.getNewsid());
						readStatus.applyColorForState(true,
								(TextView) view.findViewById(R.id.tv_news_title));
					}
					// Items with an ad id also report the click through ActionReporter.
					if (!TextUtils.isEmpty(news.getAdid())) {
						ActionReporter.getInstance(hostActivity).report(
								news.getAdid(), "新闻列表");
					}
				}
			}
		});
		newsList.setAdapter(adapter);
		newsList
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
					@Override
					public void onPullEvent(PullToRefreshBase<ListView> refreshView,
							PullToRefreshBase.State state,
							PullToRefreshBase.Mode direction) {
						// At pull start the label shows the time since the last stored load, read
						// from the same key shouldRefresh uses.
						if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
							long lastmodify = SharedPrefsUtils.getLong(
									hostActivity, "news_local_lastmodify_"
											+ (channel != null ? channel.getId()
													: 0), 0);
							newsList.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											DateUtils.formatRelativeTime(lastmodify)
													+ "刷新");
						}
					}
				});
		newsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (listController != null) {
					listController.onResume();
				}
				// A pull reloads the banner and page 1 only when no next-page load is running and
				// at least 3 s have passed. Otherwise no request is sent and the spinner closes
				// after 500 ms plus finishRefresh's own 500 ms.
				if (!footerView.isLoading()
						&& shouldRefresh(1)) {
					presenter.loadAds();
					// Reset before the request; showNewsPage with page 1 then clears the old rows.
					pageIndex = 1;
					presenter.loadNews(pageIndex, 20);
				} else {
					newsList.postDelayed(new Runnable() {
						@Override
						public void run() {
							finishRefresh();
						}
					}, 500L);
				}
			}
		});
		newsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The header count is passed along because firstVisibleItem counts header rows
				// too.
				if (listController != null) {
					listController.onScroll(firstVisibleItem, visibleItemCount,
							refreshView.getHeaderViewsCount());
				}
			}
		});
		newsList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {

				// Same guard as the footer tap. The footer is shown here because it starts hidden
				// and an empty page hides it.
				if (!footerView.isLoading() && !newsList.isRefreshing()) {
					footerView.show();
					footerView.setState(2);
					presenter.loadNews(pageIndex + 1, 20);
				}
			}
		});
	}

	/**
	 * Common end of every load path: stop the spinner after 500 ms, reset the footer and redraw.
	 * Each step is null-checked, so this can run before initView has created the views.
	 */
	private void finishRefresh() {
		if (newsList != null)
			newsList.postDelayed(new Runnable() {
				@Override
				public void run() {
					newsList.onRefreshComplete();
				}
			}, 500L);
		
		if(footerView != null) {
			footerView.setState(0);
		}
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新banner信息
	 */
	private void updateLoopView(){
		// Does nothing until createHeaderView has created loopItems.
		if(loopItems != null) {
			loopItems.clear();
			
			for (int i = 0;i<daoduNews.size();i++){
				DaoduNews daodu = daoduNews.get(i);
				LoopItem item = new LoopItem();
				item.setImg(daodu.getGuideimage());
				item.setLable(daodu.getLabel());
				item.setLableColor(daodu.getLabelColor());
				item.setDesc(daodu.getTitle());
				loopItems.add(item);
			}
			
			// An empty result is not redrawn. A single item pauses rotation, and the resume calls
			// elsewhere require more than one item.
			if(!loopItems.isEmpty()) {
				loopAdapter.notifyDataSetChanged();
				if(loopItems.size() == 1 && rollPager != null) {
					rollPager.pause();
				}
			}

		}
	}

	@Override
	public void onNetError() {
		finishRefresh();
	}

	@Override
	public void showBanner(DaoduJson entity, boolean cached) {
		// Old entries are dropped first. Null, missing or empty data hides the banner; otherwise
		// the new entries are copied in and the banner is shown.
		daoduNews.clear();
		if(entity == null || entity.getData() == null 
				|| entity.getData().isEmpty()) {//没有banner图片
			if(rollPager != null) {
				rollPager.setVisibility(View.GONE);
			}
		} else {
			daoduNews.addAll(entity.getData());
			if(rollPager != null) {
				rollPager.setVisibility(View.VISIBLE);
			}
		}
		updateLoopView();
	}

	@Override
	public void showNewsPage(List<News> data,List<NewsLeader> orner, int pageIndex, boolean cached) {
		// Page 1 replaces the rows. Only a non-cached page 1 records the load time that
		// shouldRefresh compares against, so cached data never postpones a network reload.
		if (pageIndex == 1) {
			leaders.clear();
			news.clear();
			if (!cached)
				SharedPrefsUtils.putValue(hostActivity,"news_local_lastmodify_" + (channel != null ? channel.getId() : 0), System.currentTimeMillis());
		}
		// Stored even when the page is empty, so the next load-more asks for the page after it.
		this.pageIndex = pageIndex;
		if (data != null && !data.isEmpty()) {
			// Rows equal to incoming ones are removed first, so a repeated item moves rather than
			// duplicates. Example: [A,B,C] plus page [C,D] becomes [A,B,D] then [A,B,C,D].
			news.removeAll(data);
			news.addAll(data);
			leaders.addAll(orner);
		} else {
			// Hiding the footer on an empty page leaves it hidden until the last row becomes
			// visible again.
			footerView.hide();
		}
		finishRefresh();
	}

	@Override
	protected void setEventBusEnabled(boolean enabled) {
		super.setEventBusEnabled(enabled);
		// The video helper comes from whichever supported host activity is present; for any other
		// activity the previous value is kept.
		final Activity activity = getActivity();
		if (activity instanceof HomeActivity) {
			listController = ((HomeActivity) activity).getContentHelper();
		} else if (activity instanceof FragmentActivity) {
			listController = ((FragmentActivity) activity).getVideoController();
		}
		if (!enabled) {
			if (listController != null) {
				listController.onResume();
				adapter.notifyDataSetChanged();
			}
			presenter.cancelRequests();
			finishRefresh();
			if(rollPager!=null) {
				rollPager.pause();
			}
		} else {
			// After 500 ms, a reload starts only if the network is up and either 10 minutes have
			// passed or no rows are shown. setRefreshing goes through the onRefresh listener,
			// where the 3-second check applies as well.
			newsList.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (AppUtil.isNetworkAvailable(activity)
							&& (shouldRefresh(0) || news
									.isEmpty())) {
						newsList.setRefreshing();
					}
				}
			}, 500L);

			if (listController != null) {
				// The tag joins NewsFragment.TAG with the channel id, so the helper is tagged per
				// channel.
				listController.setTag(String.valueOf(NewsFragment.TAG)
						+ (channel != null ? channel.getId() : 0));
				listController
						.setCallback(new VideoPlayerHelper.Callback2() {
							@Override
							public void onEvent() {
								adapter.notifyDataSetChanged();
							}
						});
			}
			// Rotation resumes only for more than one item, matching the single-item pause in
			// updateLoopView.
			if(loopItems!=null&&loopItems.size()>1&&rollPager!=null) {
				rollPager.resume();
			}
		}
	}

	@Override
	public void resetState() {
		finishRefresh();
		ToastUtils.showToast(hostActivity, R.string.toast_error_network);
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		presenter.loadDaodu();
		// The first load starts from page 1, and the cached page fills the list before any network
		// request is made.
		this.pageIndex = 1;
		presenter.loadCache(pageIndex);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void notifyAdapter(AdapterRefreshEvent param) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		// Without a container there is nothing to attach to, so no view is created.
		if (container == null) {
			return null;
		}
		// The channel is re-read on each call: the first channel for lock value 2, or none if the
		// list is empty.
		List<ChannelItem> channels = ChannelManager.getInstance().getChannelsByLock(2);
		if (channels != null && !channels.isEmpty()) {
			channel = channels.get(0);
		}
		// The view is built once and reused. Without a channel it is rebuilt on every call, with a
		// new presenter for id 0.
		if (contentView == null || channel == null) {
			contentView = inflater.inflate(R.layout.fragment_zhengwu, container,
					false);
			ViewUtils.inject(this, contentView);
			presenter = new NewsListPresenter(hostActivity, this,
					channel != null ? channel.getId() : 0);
			initView();
		}
		// A reused view may still be attached to its previous parent. Detaching it lets the caller
		// add it again, since Android rejects adding a view that already has a parent.
		ViewGroup vg = (ViewGroup) contentView.getParent();
		if (vg != null) {
			vg.removeView(contentView);
		}
		return contentView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page statistics are named by class name plus channel name, matching the onPageStart call
		// in onResume.
		StatService.onPageEnd(hostActivity, getClass().getSimpleName()
				+ (channel != null ? channel.getName() : ""));
		if(rollPager!=null) {
			rollPager.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isEventRegistered()) {
			setUserVisibleHint(true);
		}
		StatService.onPageStart(hostActivity, getClass().getSimpleName()
				+ (channel != null ? channel.getName() : ""));
		if(loopItems!=null&&loopItems.size()>1&&rollPager!=null) {
			rollPager.resume();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void viewTop(ScrollTopEvent event) {
		// Acts only while events are registered and rows exist; selection 0 is the very top of the
		// list, including its header rows.
		if (isEventRegistered() && news != null && !news.isEmpty()) {
			((ListView) newsList.getRefreshableView()).setSelection(0);
		}
	}

}
