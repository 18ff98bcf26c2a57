/*
 * Shows one news channel as a pull-to-refresh list: on creation it fills the list from the cached
 * first page and the daodu rows in the database, and pull, auto refresh or the footer load more
 * pages over the network. A refresh sends two requests in parallel, the news page and the daodu
 * news, and the loading state ends and the refresh time is recorded only when both have answered.
 * Ads in a page response are sorted by position and spliced into the same newsList the adapter
 * reads. newsList and daoduNewsList are shared with the adapter and changed in place, so each
 * change must be followed by notifyDataSetChanged.
 */
package com.obrenia.yongpai.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.adapter.NewsAdapter;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.cache.CacheCallback;
import com.obrenia.yongpai.cache.PageCache;
import com.obrenia.yongpai.callback.JsonCallBack;
import com.obrenia.yongpai.readStatus.ReadStatusCache;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.service.ActionReporter;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.values.RefreshListEvent;
import com.obrenia.yongpai.values.StringValue;
import com.obrenia.yongpai.videoplayer.ProgressListener;
import com.obrenia.yongpai.widget.SearchBar;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.NewsSearchActivity;
import com.obrenia.yongpai.zhukun.BeanJson.DaoduJson;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.ImageLoaderFactory;
import com.pl.yongpai.ImageLoader2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//实现栏目fragment数据刷新策略
public class NewsChannelFragment2 extends BaseFragment {
	/**
	 * Page cache named "channel"+id, created in onCreateView; page 1 is read at start-up, and each
	 * page fetched later is stored under its page number.
	 */
	private PageCache channelCache;
	/**
	 * Read from the "index" argument; only index 0 gets the search header and the stale check at
	 * start-up.
	 */
	private int index;
	@ViewInject(R.id.lv_news)
	private PullToRefreshListView listView;

	private NewsAdapter adapter;
	/**
	 * Same instance the adapter was built with, so it is only cleared and refilled, never
	 * replaced; holds news items plus ads converted by toNews.
	 */
	private List<News> newsList = new ArrayList<News>();
	private List<DaoduNews> daoduNewsList = new ArrayList<DaoduNews>();
	private NewsAcross acrossHolder;// 广告数据拷贝

	/**
	 * Replaced by the ads list of each fresh first page; insertAds uses each entry's addFlag so an
	 * ad is spliced in once.
	 */
	private List<NewsAcross> adList = new ArrayList<NewsAcross>();
	/**
	 * Number of the last page loaded; reset to 1 by a refresh and advanced only when a later page
	 * returns news.
	 */
	private int pageNo = 1;
	private HttpHandler newsRequest, moreNewsRequest;
	private DbUtils dbUtils;

	/**
	 * Both are set false in refreshNews before the two requests go out; each callback sets its own
	 * flag, and success work runs only once both are true. A failure calls stopLoading at once
	 * without waiting for the other flag.
	 */
	private boolean netRequestDone, localRequestDone;// 用于关闭网络加载状态

	// 支持跟随列表滚动停止视频播放
	private ProgressListener videoPlayerHost;
	// 异步加载器
	private ImageLoader2 picLoader;
	public static int REQUEST_CODE = 1201;
	/**
	 * Created with no looper argument, so it posts to the thread that constructed the fragment;
	 * the delayed stopLoading and setRefreshing calls run there.
	 */
	private Handler handler = new Handler();
	private SearchBar searchBar;
	private ChannelItem channel;

	public NewsChannelFragment2() {

	}

	/**
	 * 转换广告数据，把cloneBean转换成一个News
	 */
	private News toNews(NewsAcross cloneBean) {
		// The ad id is copied so that a click on this item can be reported as an ad; the display
		// mode comes from getDisplaymode1.
		News bean = new News();
		bean.setNewsid(cloneBean.getNewsid());
		bean.setTitle(cloneBean.getTitle());
		bean.setTb1(cloneBean.getTb1());
		bean.setTb2(cloneBean.getTb2());
		bean.setTb3(cloneBean.getTb3());
		bean.setDisplaymode(cloneBean.getDisplaymode1());
		bean.setTime(cloneBean.getTime());
		bean.setLabel(cloneBean.getLabel());
		bean.setLabelColor(cloneBean.getLabelColor());
		bean.setAdid(cloneBean.getAdid());
		return bean;

	}

	/**
	 * 解析后台返回数据 存入List<News> data
	 */
	@Nullable
	private PageJson<List<News>> parseNewsPage(String json) {
		// A TypeToken carries the generic PageJson<List<News>> type that a class literal cannot;
		// Gson returns null for null input, which initView treats as "no cached page".
		java.lang.reflect.Type type = new TypeToken<PageJson<List<News>>>() {
		}.getType();
		Gson gson = new Gson();
		PageJson<List<News>> data = gson.fromJson(json, type);

		return data;
	}

	/**
	 * 保存导读新闻数据
	 */
	private void saveDaoduNews(DaoduJson dj) {
		// The delete runs before any save, so a null dj (status 102) empties the stored rows for
		// this channel; each saved row is tagged with the channel id used by loadNewsFromDb.
		List<DaoduNews> data = dj != null ? dj.getData() : null;
		try {
			dbUtils.delete(DaoduNews.class,
					WhereBuilder.b("channelId", "=", channel.getId()));
			if (dj != null) {
				data = dj.getData();
				if (data != null && !data.isEmpty()) {
					{
						for (DaoduNews dn : data) {
							dn.setChannelId(channel.getId());
							dbUtils.save(dn);
						}
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The in-memory list is replaced whether or not the database calls succeeded; an empty
		// result removes the extra header row that the click handler offsets for.
		daoduNewsList.clear();
		if (data != null && !data.isEmpty()) {
			daoduNewsList.addAll(data);
		}

		if (dj != null) {
			// Stored under the key that refreshNews reads and passes to requestAds.
			prefs.put("daoduTime" + channel.getId(), dj.getLastModify());
		}
	}

	private HttpHandler adsRequest;

	/**
	 * 请求导读新闻
	 * 
	 * @param channelId
	 *            必传参数
	 * @param lastModify
	 *            从之前的返回字段获得
	 */
	private void requestAds(Integer channelId, long lastModify) {

		// Only the channel id is sent in the body.
		RequestParams params = new RequestParams();
		params.addBodyParameter("channelId", "" + channelId);

		adsRequest = httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.newsapp.example/news/api/local/get_news_ads", params, new JsonCallBack() {
					@Override
					public void onResult(int statusCode, String requestUrl,
							String result) {

						// 101 parses and stores new daodu news, 102 clears it, and 100 reloads the
						// stored rows; a parse or database exception is uploaded together with the
						// raw response.
						switch (statusCode) {
						case 101:
							try {

								Gson gson = new Gson();
								DaoduJson dj = gson.fromJson(result,
										DaoduJson.class);
								saveDaoduNews(dj);
							} catch (Exception e) {
								AppUtil.uploadExceptionLog(getActivity(), e,
										result);
							}
							break;
						case 102:// 没有数据 返回源数据
							try {
								saveDaoduNews(null);
							} catch (Exception e) {
								AppUtil.uploadExceptionLog(getActivity(), e,
										result);
							}
							break;
						case 100:
							try {
								loadNewsFromDb();
							} catch (Exception e) {
								AppUtil.uploadExceptionLog(getActivity(), e,
										result);

							}
							break;
						default:
							break;
						}

						// Marks the daodu half as finished; if the news list has also answered,
						// loading stops, the refresh time is recorded and later refreshes use the
						// short pull interval.
						localRequestDone = true;
						if (netRequestDone && localRequestDone) {
							stopLoading();
							lastRefreshTime = System.currentTimeMillis();
							refreshMode = REFRESH_MODE_PULL;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// No refresh time is recorded on failure, so the next pull is not held
						// back by the interval check.
						localRequestDone = true;
						stopLoading();
					}
				});
	}

	private ReadStatusCache readStatus;

	private void initImageOptions() {
		picLoader = ImageLoaderFactory.getInstance(getActivity());
		// The same placeholder is used while an image loads and when it fails.
		Drawable td = AppUtil.getDrawableById(activity,
				R.drawable.default_news_img_1);
		picLoader.setLoadFailedImage(td);
		picLoader.setLoadingImage(td);

	}

	private boolean initialized = false;
	private boolean adapterReady = false;

	private void initView() {
		initImageOptions();
		final ListView actualListView = listView.getRefreshableView();

		// The footer starts hidden and is added as a non-selectable item; state 2 is set before
		// each load-more and stopLoading returns it to 0.
		footerView = new XFooterView(activity);
		footerView.setState(0);
		footerView.hide();
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops a second load-more from starting while one is running or while a pull
				// refresh is in progress.
				if (footerView.isLoading()
						|| listView.isRefreshing())
					return;
				footerView.setState(2);
				loadMoreNews();
			}
		});
		actualListView.addFooterView(footerView, null, false);

		// Only the first channel gets the search bar header, which adds to the header count used
		// in the click handler.
		if (index == 0) {
			searchBar = new SearchBar(getActivity());
			searchBar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(getActivity(), NewsSearchActivity.class);
					getActivity().startActivity(i);
				}
			});
			actualListView.addHeaderView(searchBar);
		}

		// The label gets the sponsor text only when the channel has ad details; otherwise the
		// empty value is passed on, and the pull listener later overwrites it with the refresh
		// time.
		String promptMsg = channel.getAd_detail();
		if (!TextUtils.isEmpty(promptMsg)) {
			promptMsg = "本栏目由" + channel.getAd_detail() + "独家冠名";
		}

		((com.handmark.pulltorefresh.library.ILoadingLayout) listView.getLoadingLayoutProxy())

		.setLastUpdatedLabel(promptMsg);

		// Inside NewsFragment the parent's read-status cache is shared, so read marks carry across
		// channels; standalone, the fragment keeps its own.
		Fragment parentFragment = getParentFragment();
		if (parentFragment != null && parentFragment instanceof NewsFragment) {

			readStatus = ((NewsFragment) parentFragment).getReadStatusHelper();
		} else {
			readStatus = new ReadStatusCache(ReadStatusType.NES);
		}
		acrossHolder = new NewsAcross();
		adapter = new NewsAdapter(activity, picLoader, channel, newsList,
				daoduNewsList, acrossHolder, readStatus,
				videoPlayerHost != null ? videoPlayerHost.getTracker() : null);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the list row to a newsList index: with 2 headers and daodu news present,
				// row 3 gives 3 - 2 - 1 = 0, the first news item; rows that land below 0 are
				// headers and are ignored.
				position = position
						- listView.getRefreshableView().getHeaderViewsCount();
				// 廉政频道或有导读新闻时列表多一个头部项
				if ("lianzheng".equals(channel.getTag())
						|| !daoduNewsList.isEmpty()) {
					position = position - 1;
				}
				if (position >= 0) {
					News bean = newsList.get(position);
					NewsNavigator.openNews(activity, bean);
					// The first click marks the item read and recolors its title at once, without
					// waiting for the adapter to redraw.
					if (!readStatus.isRead(bean.getNewsid())) {
						readStatus.markRead(bean.getNewsid());
						readStatus.applyColorForState(true,
								new TextView[] { (TextView) view.findViewById(R.id.tv_news_title) });
					}

					// Only entries made by toNews carry an ad id, so only ad clicks are reported.
					if (!TextUtils.isEmpty(bean.getAdid())) {
						ActionReporter.getInstance(activity).report(
								bean.getAdid(), "新闻列表");
					}
				}
			}
		});
		listView.setAdapter(adapter);

		adapterReady = true;
		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
					// Shows the time since page 1 was last saved to cache, a value written in
					// requestNewsList's cache callback; 0 if never saved.
					long lastupdatetime = prefs
							.getLong("news_local_lastmodify_"
									+ channel.getId(), 0l);
					listView.getLoadingLayoutProxy().setLastUpdatedLabel(
							DateUtils.formatRelativeTime(lastupdatetime) + "刷新");

				}
			}

		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> v) {
				// A refresh is not started while a load-more is running.
				if (!footerView.isLoading()) {

					refreshNews();
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Passes the header count so the video host can map list rows to items, keyed by
				// the same tag plus channel id that setUserVisibleHint posts.
				if (videoPlayerHost != null)
					videoPlayerHost.onProgress(NewsFragment.TAG + channel.getId(),
							firstVisibleItem, visibleItemCount,
							actualListView.getHeaderViewsCount());

			}
		});

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Same guard as the footer click; the footer is shown here because it starts
				// hidden.
				if (footerView.isLoading()
						|| listView.isRefreshing()) {
					return;
				}
				footerView.show();
				footerView.setState(2);
				loadMoreNews();
			}
		});

		// 自动读取第一页缓存
		PageJson<List<News>> result = parseNewsPage(channelCache.getPage(1));
		// With no cached page, a network refresh starts instead; a cached page whose data is empty
		// neither fills the list nor triggers a refresh.
		if (result != null) {
			List<News> data = result.getData();
			if (data != null && !data.isEmpty()) {

				newsList.clear();
				newsList.addAll(data);

				adList.clear();
				if (result.getAds() != null) {
					adList = result.getAds();
					sortAds();
				}
				insertAds();

				loadNewsFromDb();
				adapter.notifyDataSetChanged();
			}
		} else {
			refreshNews();
		}
		// 只有可见的默认频道才检查是否需要自动刷新
		if (getUserVisibleHint() && index == 0) {
			refreshIfStale();

		}

	}

	/***
	 * 请求新闻列表
	 */
	private void requestNewsList() {
		// A refresh always fetches page 1 and sends the last server lastModify stored for this
		// channel, or "0" if none.
		pageNo = 1;
		Map map = new HashMap();
		map.put("channelid", channel.getId());
		map.put("pageNo", pageNo);
		map.put("pageSize", 20);
		map.put(
				"lastModify",
				prefs.getString("news_lastmodify_"
						+ channel.getId(), "0"));
		LogUtils.w("freshNewsList=============" + pageNo + "===="
				+ prefs.getString(
						"news_lastmodify_" + channel.getId(),
						"0"));
		newsRequest = httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/local/get_news_list",
				HttpHelper.createBodyParams(map), new JsonCallBack() {
					@Override
					public void onResult(int statusCode, String requestUrl,
							final String result) {

						switch (statusCode) {
						// Status 0 replaces the whole list and the ads with page 1; 100 and 101
						// only redraw the existing list.
						case 0:
							final PageJson<List<News>> page = parseNewsPage(result);
							List<News> data = page.getData();// 接受最新的新闻

							if (data != null && !data.isEmpty()) {

								newsList.clear();
								newsList.addAll(data);

								adList.clear();
								if (page.getAds() != null) {
									adList = page.getAds();
									sortAds();
								}

								insertAds();
								// Clearing the cache drops pages 2 and beyond from an earlier
								// load, so offline load-more cannot append pages that predate this
								// refresh.
								channelCache.clear();
								channelCache.savePage(pageNo, result,
										new CacheCallback() {

											@Override
											public void onSuccess() {
												// The local time feeds the pull label; the server
												// lastModify is sent back with the next request, and
												// neither is written unless the page saved.
												prefs.put(
														"news_local_lastmodify_"
																+ channel
																		.getId(),
														System.currentTimeMillis());
												if (page.getLastModify() != null) {
													prefs.put(
															"news_lastmodify_"
																	+ channel
																			.getId(),
															page.getLastModify());
												}

											}

											@Override
											public void onFailure() {
											}
										});

							}
							break;
						case 100:
						case 101:
							adapter.notifyDataSetChanged();
							break;

						default:
							break;
						}

						// Same join as in requestAds: whichever request answers second ends the
						// loading state.
						netRequestDone = true;
						if (netRequestDone && localRequestDone) {
							stopLoading();
							lastRefreshTime = System.currentTimeMillis();
							refreshMode = REFRESH_MODE_PULL;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						netRequestDone = true;
						stopLoading();
					}
				});

	}

	/**
	 * 广告排序
	 */
	private void sortAds() {
		// Sorts ads by ascending position so that insertAds places them in list order.
		Collections.sort(adList, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				return compareAcross((NewsAcross) lhs, (NewsAcross) rhs);
			}

			public int compareAcross(NewsAcross lhs, NewsAcross rhs) {
				return lhs.getPosition() - rhs.getPosition();

			}
		});
	}

	/**
	 * 插入广告：未添加的广告按Position插入新闻列表，位置超出列表长度则追加到末尾，添加完成后修改addFlag位
	 */
	private void insertAds() {

		// Example: 20 news and ads at positions 3 and 30; the first goes in at index 3 (2 < 20)
		// and the size becomes 21, while the second fails 29 < 21 and is appended at the end.
		if (newsList == null || newsList.size() <= 0 || adList == null
				|| adList.size() <= 0) {
			return;
		}
		int lastNewsPosition = newsList.size();
		for (int i = 0; i < adList.size(); i++) {
			if (!adList.get(i).isAddFlag()) {
				News bean = toNews(adList.get(i));
				if (adList.get(i).getPosition() - 1 < lastNewsPosition) {
					// A position equal to the current size gives add(size, bean), which also
					// appends.
					newsList.add(adList.get(i).getPosition(), bean);
				} else {
					newsList.add(bean);
				}
				// Flagged ads are skipped on later calls, so load-more does not insert them again.
				adList.get(i).setAddFlag(true);
				// 插入之后的最后一个新闻位置
				lastNewsPosition = newsList.size();
			}
		}

	}

	/**
	 * 请求更多新闻
	 */
	private void requestMoreNews() {
		// Asks for the page after pageNo with the same page size and lastModify as a refresh.
		Map map = new HashMap();
		map.put("channelid", channel.getId());
		// pageNo is advanced only when the requested page returns news, and each returned page is
		// cached under its number.
		final int nextPage = pageNo + 1;
		map.put("pageNo", nextPage);
		map.put("pageSize", 20);
		map.put(
				"lastModify",
				prefs.getString("news_lastmodify_"
						+ channel.getId(), "0"));
		LogUtils.w("loadMoreNewsList=============" + pageNo + "===="
				+ prefs.getString(
						"news_lastmodify_" + channel.getId(),
						"0"));
		moreNewsRequest = httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.newsapp.example/news/api/local/get_news_list", HttpHelper.createBodyParams(map),
				new JsonCallBack() {
					@Override
					public void onResult(int statusCode, String requestUrl,
							String result) {

						switch (statusCode) {
						case 0:
							PageJson<List<News>> data = parseNewsPage(result);

							List<News> data2 = data.getData();
							if (data2 != null && !data2.isEmpty()) { 
								pageNo = nextPage;
								newsList.addAll(data2);
								// Only ads not yet flagged are placed; ads from the current first
								// page were already inserted.
								insertAds();
								// Stored without a callback, so no timestamps change on load-more.
								channelCache.savePage(pageNo, result, null);

							}
							break;
						default:
							break;
						}
						// Runs for every status, including empty pages, so the footer always
						// leaves its loading state.
						stopLoading();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.w(error.getCause());
						stopLoading();
					}
				});
	}

	/**
	 * Cancels all three requests, ends the pull indicator, resets the footer and redraws; each
	 * step is null-checked and caught on its own, so it can run before initView and one exception
	 * does not skip the rest.
	 */
	private void stopLoading() {
		if (newsRequest != null) {
			try {
				newsRequest.cancel(true);
			} catch (Exception e) {
				LogUtils.w(e.getCause());
			}
		}
		if (moreNewsRequest != null) {
			try {
				moreNewsRequest.cancel(true);
			} catch (Exception e) {
				LogUtils.w(e.getCause());
			}
		}
		if (adsRequest != null) {
			try {
				adsRequest.cancel(true);
			} catch (Exception e) {
				LogUtils.w(e.getCause());
			}
		}
		if (listView != null)
			try {
				listView.onRefreshComplete();
			} catch (Exception e) {
				LogUtils.w(e.getCause());
			}
		if (footerView != null)
			try {
				footerView.setState(0);
			} catch (Exception e) {
				LogUtils.w(e.getCause());
			}
		if (adapter != null)
			try {
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				LogUtils.w(e.getCause());
			}

	}

	/**
	 * 从数据库取导读新闻
	 */
	private void loadNewsFromDb() {
		// Unlike saveDaoduNews, an empty or failed query leaves the current list as it is.
		List<DaoduNews> data = null;
		try {
			data = dbUtils.findAll(Selector.from(DaoduNews.class).where(
					"channelId", "=", channel.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data != null && !data.isEmpty()) {
			daoduNewsList.clear();
			daoduNewsList.addAll(data);
		}
	}

	/**
	 * 下拉刷新，有网络且超过刷新间隔时请求网络
	 */
	public void refreshNews() {
		// A pull refresh needs more than 3 s since the last full refresh and an automatic one more
		// than 10 min; e.g. 5 s after a refresh, a pull goes ahead but an auto refresh does not.
		// refreshMode starts at 0, the automatic mode.
		if (AppUtil.isNetworkAvailable(activity)) {
			long period;
			switch (refreshMode) {
			case REFRESH_MODE_PULL:
				period = REFRESH_PERIOD_MIN;
				break;
			case REFRESH_MODE_AUTO:
			default:
				period = REFRESH_PERIOD_LONG;
				break;
			}

			if ((System.currentTimeMillis() - lastRefreshTime) > period) {
				// Redraws the current list before the requests go out.
				adapter.notifyDataSetChanged();

				// Both flags are reset before sending, since each callback checks the pair.
				netRequestDone = false;
				localRequestDone = false;
				requestNewsList();
				requestAds(Integer.valueOf(channel.getId()),
						prefs.getLong("daoduTime" + channel.getId(), 0l));
			} else {
				// No request is sent, so the indicator started by the pull is ended by stopLoading
				// 1 s later on the handler's thread; the new thread only posts.
				new Thread(new Runnable() {

					@Override
					public void run() {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								stopLoading();
							}
						}, 1000L);
					}
				}).start();
			}
		} else {
			// Offline: the pull indicator is ended 1 s later the same way.
			new Thread(new Runnable() {

				@Override
				public void run() {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							stopLoading();
						}
					}, 1000L);
				}
			}).start();
		}
	}

	/**
	 * Registered in onCreateView; "news.top" scrolls the list back to the top.
	 */
	private String[] broadcastActions = { "news.top" };

	@Override
	protected void onActionReceived(Context context, Intent intent) {
		super.onActionReceived(context, intent);
		if ("news.top".equals(intent.getAction())) {
			// 回到列表顶部
			if (newsList != null && newsList.size() > 0) {
				ListView listView2 = listView.getRefreshableView();
				listView2.setSelection(0);
			}
		}
	}

	/*
	 * 上拉加载更多，没有网络时读取缓存
	 */
	public void loadMoreNews() {
		// Offline, the next page comes from the cache with the same rule that pageNo moves only on
		// a non-empty page; ads are not inserted on this path.
		if (AppUtil.isNetworkAvailable(activity)) {
			requestMoreNews();
		} else {
			PageJson<List<News>> data = parseNewsPage(channelCache
					.getPage(pageNo + 1));
			if (data != null) {
				List<News> data2 = data.getData();
				if (data2 != null && !data2.isEmpty()) {
					pageNo++;
					newsList.addAll(data2);

				}
			}
			stopLoading();
		}
	}

	@Override
	public void loadData() {

	}

	@Override
	public void refreshData() {

	}

	public void refreshIfStale() {
		// Cancels any request in flight before deciding whether to refresh.
		stopLoading();
		// lastRefreshTime starts at 0, so the first check always finds the list stale.
		if ((((System.currentTimeMillis() - lastRefreshTime) > REFRESH_PERIOD_LONG))
				&& listView != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// After 1 s, if the fragment is still visible, setRefreshing starts the pull
					// animation and its onRefresh calls refreshNews, which in automatic mode uses
					// the 10-minute interval.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (getUserVisibleHint()) {

								refreshMode = REFRESH_MODE_AUTO;
								listView.setRefreshing();
							}
						}
					}, 1000L);
				}
			}).start();

		}
	}

	/**
	 * Set only when both refresh requests have answered; read by refreshNews and refreshIfStale.
	 */
	public long lastRefreshTime = 0l;// 上次刷新时间
	private int refreshMode;

	// 刷新模式
	private static final int REFRESH_MODE_AUTO = 0;
	private static final int REFRESH_MODE_PULL = 1;
	private XFooterView footerView;

	// 下拉刷新最小间隔 3秒
	public static final long REFRESH_PERIOD_MIN = 3000L;
	// 自动刷新间隔 10分钟
	public static final long REFRESH_PERIOD_LONG = 10 * 60 * 1000L;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void notifyAdapter(RefreshListEvent event) {
		// Runs on the main thread because of the subscription mode; it receives events only
		// between onStart and onStop, when the fragment is registered.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (NewsDetailActivity.TTS_RESULT_CODE == resultCode) {
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// With no container there is no view to attach, so nothing is inflated.
		if (container == null) {
			return null;
		}
		ChannelItem channel2 = (ChannelItem) getArguments().getSerializable(
				"channel");
		index = getArguments().getInt("index");
		// 防止多次调用oncreateview重新加载数据
		if (rootView == null || channel == null
				|| (channel.getId() != channel2.getId())) {
			// The view is rebuilt only on first use or when the channel argument changes;
			// otherwise the existing rootView is reused with its loaded data.
			channel = channel2;
			rootView = inflater.inflate(R.layout.fragment_news_channel,
					container, false);
			ViewUtils.inject(this, rootView);

			// Each channel gets its own cache name, so pages of different channels do not mix.
			channelCache = PageCache.create(activity, "channel"
					+ channel.getId());
			dbUtils = DbUtilsProvider.getDefaultDb(activity);

			FragmentActivity fragmentActivity = getActivity();

			// The video host exists only when the activity implements ProgressListener; otherwise
			// the adapter gets a null tracker.
			if (fragmentActivity instanceof ProgressListener) {
				videoPlayerHost = (ProgressListener) fragmentActivity;
			}
			initView();

		}
		// A reused rootView may still be attached to its old parent, and a view cannot be added to
		// a second parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		registerActions(broadcastActions);

		LogUtils.w(this.className + ":" + channel.getName() + "======onCreateView");
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Start and end are reported under the same name, className plus channel name, so the
		// stats service can pair them.
		StatService.onPageEnd(activity, className + channel.getName());
		LogUtils.w(this.className + ":" + channel.getName() + "======onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(activity, className + channel.getName());
		LogUtils.w(this.className + ":"+ channel.getName() + "======onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered in onStart and unregistered in onStop, so list-refresh events arrive only
		// while the fragment is started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			// When hidden, video tracking stops and the list redraws so no item stays in a playing
			// state.
			if (videoPlayerHost != null) {

				videoPlayerHost.getTracker().stop();
				adapter.notifyDataSetChanged();
			}
		} else {
			// The channel is read from the arguments because this can be called before
			// onCreateView sets the field; the posted key matches the one used in onScroll.
			ChannelItem channel2 = (ChannelItem) getArguments()
					.getSerializable("channel");
			EventBus.getDefault().post(
					new StringValue(NewsFragment.TAG + channel2.getId()));
		}
	}

}
