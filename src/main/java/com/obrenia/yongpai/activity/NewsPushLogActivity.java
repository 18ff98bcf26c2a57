/*
 * Shows a paged list of pushed news items, fetched 20 at a time through PushLogApi, with inline
 * video playback handled by VideoPlayerHelper. onCreate builds the video helper and then
 * initViews, which wires pull-to-refresh, last-item paging and a clickable footer, then starts the
 * first load. refresh and loadMore pick loadFirstPage or loadNextPage, whose callbacks turn
 * NewsPushLog entries into News objects in the shared newsList. Every path, success or failure,
 * ends in finishRefresh, which resets the spinner and footer and redraws the adapter. Because of
 * this, footerView.isLoading() and pullRefreshList.isRefreshing() can be used to keep two loads
 * from overlapping.
 */
package com.obrenia.yongpai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.api.PushLogApi;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsPushLog;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.vr.bean.Vr;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.VideoPlayerHelper;
import com.pl.yongpai.news.adapter.NewsListAdapter;
import com.pl.yongpai.news.listener.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public class NewsPushLogActivity extends BaseActivity {
	/**
	 * Passed to VideoPlayerHelper as the tag for this screen's player.
	 */
	public static String className;
	public static int requestCode;
	@ViewInject(R.id.video_full_container)
	private FrameLayout videoContainer;
	@ViewInject(R.id.lv_news)
	private PullToRefreshListView pullRefreshList;
	private NewsListAdapter newsAdapter;
	private XFooterView footerView;
	private PushLogApi pushLogService;
	/**
	 * Backing list owned by this activity; the adapter reads it directly, so changes only show
	 * after notifyDataSetChanged in finishRefresh.
	 */
	private List<News> newsList;
	/**
	 * 1-based page number of the last page requested; loadFirstPage resets it and loadNextPage
	 * advances it.
	 */
	private int pageIndex;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that builds the
	 * activity; refresh uses it to get back from a worker thread.
	 */
	private Handler handler;
	private String[] receiverActions;
	/**
	 * Time of the last accepted list click, used to drop repeat taps.
	 */
	private long lastClickTime;
	private VideoPlayerHelper videoController;

	static {
		className = "NewsPushLogActivity";
		requestCode = 1201;
	}

	public NewsPushLogActivity() {
		this.newsList = new ArrayList<News>();
		this.pageIndex = 1;
		this.handler = new Handler();
		this.receiverActions = new String[] { "news.top" };
	}

	// Maps push log entries to news items for the shared list adapter.
	private List<News> convertToNews(final List<NewsPushLog> logList) {
		final List<News> newsList = new ArrayList<News>();
		if (logList != null) {
			for (int i = 0; i < logList.size(); ++i) {
				final NewsPushLog newsPushLog = logList.get(i);
				final News news = new News();
				news.setNewsid(newsPushLog.getNewsid());
				news.setTitle(newsPushLog.getTitle());
				news.setTime(newsPushLog.getTime());
				news.setNewsComments(newsPushLog.getNewsComments());
				news.setModeType(newsPushLog.getModeType());
				news.setLabelColor(newsPushLog.getLableColor());
				news.setLabel(newsPushLog.getLabel());
				news.setTag(newsPushLog.getTag());
				news.setEnablebodyurl(newsPushLog.getEnablebodyurl());
				news.setUrl(newsPushLog.getBodyurl());
				news.setTb1(newsPushLog.getTb1());
				news.setVideo_image(newsPushLog.getVideo_image());
				news.setVideo_url(newsPushLog.getVideo_url());
				final Vr vr = new Vr();
				vr.setVideo_image(newsPushLog.getTb1());
				news.setVr(vr);
				newsList.add(news);
			}
		}
		return newsList;
	}

	private void initImageConfig() {
		final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
		Drawable drawable = AppUtil.getDrawableById(this,
				R.drawable.default_news_img_1);
		displayConfig.setLoadFailedDrawable(drawable);
		displayConfig.setLoadingDrawable(drawable);
		// Loading and failed images both use default_news_img_1, so a broken image looks the same
		// as one still loading.
		bu.configDefaultDisplayConfig(displayConfig);
	}

	private void initViews() {
		// Must run before the adapter is created so list images pick up the default display
		// config.
		this.initImageConfig();
		final ListView listView = this.pullRefreshList.getRefreshableView();
		(this.footerView = new XFooterView(this)).setState(0);
		this.footerView.hide();
		this.footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Skips the tap while a page or a pull refresh is in progress, so at most one
				// request runs at a time.
				if (!NewsPushLogActivity.this.footerView.isLoading()
						&& !NewsPushLogActivity.this.pullRefreshList.isRefreshing()) {
					NewsPushLogActivity.this.footerView.setState(2);
					NewsPushLogActivity.this.loadMore();
				}
			}
		});
		// Added as non-selectable, so tapping it does not reach the item click listener.
		listView.addFooterView(this.footerView, null, false);
		this.newsAdapter = new NewsListAdapter(this, this.newsList, null, new ItemBinder() {
			@Override
			public void bindItem(final int position, final View view,
								 final FrameLayout layout, final ImageView btnPlay) {
				final News news = NewsPushLogActivity.this.newsList.get(position);
				// videoController is built in onCreate before initViews, so it is normally set
				// here; the check only guards a bind that happens after it is gone.
				if (news != null && NewsPushLogActivity.this.videoController != null) {
					NewsPushLogActivity.this.videoController.bindVideo(position, view, layout, btnPlay, news.getTitle(), news.getVideo_url());
				}
			}
		});
		this.pullRefreshList.setAdapter(this.newsAdapter);
		this.pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// A pull refresh is ignored while a next-page load is running; the spinner is
				// still stopped later by that load's finishRefresh.
				if (!NewsPushLogActivity.this.footerView.isLoading()) {
					NewsPushLogActivity.this.refresh();
				}
			}
		});
		this.pullRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (!NewsPushLogActivity.this.footerView.isLoading()
						&& !NewsPushLogActivity.this.pullRefreshList.isRefreshing()) {
					NewsPushLogActivity.this.footerView.show();
					NewsPushLogActivity.this.footerView.setState(2);
					NewsPushLogActivity.this.loadMore();
				}
			}
		});
		this.pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final long clickTime = System.currentTimeMillis();
				// Ignore repeated clicks within one second.
				if (clickTime - NewsPushLogActivity.this.lastClickTime > 1000L) {
					NewsPushLogActivity.this.lastClickTime = clickTime;
					// Position 0 is skipped; for other positions the header count is taken away to
					// get the newsList index. For example, with one header, position 3 opens
					// newsList[2].
					if (position == 0) {
						return;
					}
					final int realPos = position - listView.getHeaderViewsCount();
					if (NewsPushLogActivity.this.newsList != null && realPos >= 0 && realPos < NewsPushLogActivity.this.newsList.size()) {
						final News news = NewsPushLogActivity.this.newsList.get(realPos);
						NewsNavigator.openNewsDetail(NewsPushLogActivity.this, news.getNewsid(),
								news.getModeType(), news.getEnablebodyurl(),
								news.getUrl());
					}
				}
			}
		});
		this.pullRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view,
											 final int scrollState) {
			}

			@Override
			public void onScroll(final AbsListView view,
								 final int firstVisibleItem, final int visibleItemCount,
								 final int totalItemCount) {
				// Passes the header count so the helper can map visible rows to newsList indices
				// when it decides how to treat the playing video.
				NewsPushLogActivity.this.videoController.onScroll(firstVisibleItem, visibleItemCount, listView.getHeaderViewsCount());
			}
		});
		// Starts the first load as soon as the list is wired.
		this.refresh();
	}

	private void loadFirstPage() {
		this.pageIndex = 1;
		this.pushLogService.getPushNewsLogs(this.pageIndex, 20, new Callback2<List<NewsPushLog>>() {
			@Override
			public void onError(final int errorCode, final String errorMsg) {
				LogUtils.w(errorMsg);
				// For code 101 the server's message is shown to the user; every other error shows
				// the generic connection toast.
				if (errorCode == 101) {
					ToastUtil.showToast(NewsPushLogActivity.this, errorMsg);
				} else {
					ToastUtil.showToast(NewsPushLogActivity.this, R.string.toast_error_connect);
				}
				NewsPushLogActivity.this.finishRefresh();
			}

			@Override
			public void onSuccess(final List<NewsPushLog> logList) {
				// An empty or null page leaves the current items in place rather than clearing the
				// list.
				if (logList != null && !logList.isEmpty()) {
					NewsPushLogActivity.this.newsList.clear();
					NewsPushLogActivity.this.newsList
							.addAll(NewsPushLogActivity.this.convertToNews(logList));
				}
				NewsPushLogActivity.this.finishRefresh();
			}
		});
	}

	private void loadNextPage() {
		// Pre-increment requests the following page: from pageIndex 1 this asks for page 2 with 20
		// items.
		this.pushLogService.getPushNewsLogs(++this.pageIndex, 20, new Callback2<List<NewsPushLog>>() {
			@Override
			public void onError(final int errorCode, final String errorMsg) {
				LogUtils.w(errorMsg);
				// Rolls the page back on failure, so the next loadMore asks for the same page
				// again (2 again in the example above).
				--NewsPushLogActivity.this.pageIndex;
				if (errorCode == 101) {
					ToastUtil.showToast(NewsPushLogActivity.this, errorMsg);
				} else {
					ToastUtil.showToast(NewsPushLogActivity.this, R.string.toast_error_connect);
				}
				NewsPushLogActivity.this.finishRefresh();
			}

			@Override
			public void onSuccess(final List<NewsPushLog> logList) {
				// An empty page adds nothing and pageIndex stays advanced, so a later loadMore
				// asks for the page after it.
				if (logList != null && !logList.isEmpty()) {
					NewsPushLogActivity.this.newsList
							.addAll(NewsPushLogActivity.this.convertToNews(logList));
				}
				NewsPushLogActivity.this.finishRefresh();
			}
		});
	}

	/**
	 * Each step has its own try so that a failure in one still lets the footer reset and the list
	 * redraw.
	 */
	private void finishRefresh() {
		if (this.pullRefreshList != null) {
			try {
				this.pullRefreshList.onRefreshComplete();
			} catch (Exception e) {
				LogUtils.w(e.getCause());
			}
		}
		if (this.footerView != null) {
			try {
				// State 0 makes footerView.isLoading() false again, which lets the next load
				// start.
				this.footerView.setState(0);
			} catch (Exception e2) {
				LogUtils.w(e2.getCause());
			}
		}
		if (this.newsAdapter != null) {
			try {
				this.newsAdapter.notifyDataSetChanged();
			} catch (Exception e3) {
				LogUtils.w(e3.getCause());
			}
		}
	}

	public void refresh() {
		// Without a network no request is made, but the refresh still has to be ended.
		if (AppUtil.isNetworkAvailable(this)) {
			this.loadFirstPage();
		} else {
			// Reports the missing network after one second.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The toast and finishRefresh run through the handler one second later, not on
					// the worker thread, so the pull-to-refresh animation is visible before it
					// stops.
					NewsPushLogActivity.this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(NewsPushLogActivity.this, R.string.toast_error_network);
							NewsPushLogActivity.this.finishRefresh();
						}
					}, 1000L);
				}
			}).start();
		}
	}

	public void loadMore() {
		if (AppUtil.isNetworkAvailable(this)) {
			this.loadNextPage();
		} else {
			// Unlike refresh, the no-network case here is reported at once and the footer is reset
			// straight away.
			ToastUtil.showToast(this, R.string.toast_error_network);
			this.finishRefresh();
		}
	}

	@Override
	protected void handleReceiver(final Context context, final Intent intent) {
		super.handleReceiver(context, intent);
		// Scrolls to the top only when there are items to show; the action is registered in
		// onCreate through receiverActions.
		if ("news.top".equals(intent.getAction()) && this.newsList != null
				&& this.newsList.size() > 0) {
			this.pullRefreshList.getRefreshableView().setSelection(0);
		}
	}

	@Override
	protected String initTitleCenterString() {
		return "推送新闻";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (NewsDetailActivity.TTS_RESULT_CODE == resultCode) {
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed while a video plays, so the activity only closes once playback has
		// stopped.
		if (!this.videoController.isPlaying()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_push_log);
		// Injection must come first because videoContainer, passed to VideoPlayerHelper next, is
		// an injected view.
		ViewUtils.inject(this);
		this.pushLogService = new PushLogApi(this);
		this.videoController = new VideoPlayerHelper(this, this.videoContainer, NewsPushLogActivity.className, false, false, new VideoPlayerHelper.Callback2() {
			@Override
			public void onEvent() {
				// Redraws rows whenever the video helper reports a change, so play buttons and
				// overlays match the player.
				NewsPushLogActivity.this.newsAdapter.notifyDataSetChanged();
			}
		});
		// Needs videoController already set, since the item binder and scroll listener use it.
		this.initViews();
		this.registerReceiver(this.receiverActions);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.videoController.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		this.videoController.pause();
		StatService.onPageEnd(this, this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The helper's receiver is registered again on each resume, and the player is paused in
		// onPause.
		this.videoController.registerReceiver();
		this.videoController.resume();
		StatService.onPageStart(this, this.getClass().getSimpleName());
	}
}
