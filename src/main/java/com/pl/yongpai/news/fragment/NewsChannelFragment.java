/*
 * Shows one news channel as a pull-to-refresh list with a load-more footer, inline video rows and
 * a header: a search bar on index 0, plus either a banner pager or, for the "lianzheng" tag, an
 * embedded sub-activity. NewsListPresenter fetches data and answers through showBanner,
 * showNewsPage, onNetError and resetState, which fill the shared newsList, newsLeaders and
 * daoduNews lists and then call finishRefresh. The time of the last network load of page 1 is
 * stored per channel in SharedPrefsUtils, and it decides whether a pull or enabling actually
 * reloads. onCreateView must run first, because it creates the presenter and the list that every
 * later callback uses.
 */
package com.pl.yongpai.news.fragment;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.obrenia.yongpai.activity.probity.ProbityEntranceActivity;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.fragment.NewsFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.iluqiao.bean.NewsLeader;
import com.obrenia.yongpai.readStatus.ReadStatusCache;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.service.ActionReporter;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.values.AdapterRefreshEvent;
import com.obrenia.yongpai.widget.SearchBar;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Activity.NewsSearchActivity;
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
import com.pl.yongpai.widget.loopView.ColorPointLableHintView;
import com.pl.yongpai.widget.loopView.LoopAdapter;
import com.pl.yongpai.widget.loopView.LoopItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsChannelFragment extends BaseFragment implements NewsListView {
    @ViewInject(R.id.lv_news)
    private PullToRefreshListView listView;
    private SearchBar searchBar;
    private List<News> newsList;
    private List<NewsLeader> newsLeaders;
    private NewsListAdapter adapter;
    /**
     * Last page shown; load-more asks for currentPage + 1, and a full refresh resets it to 1.
     */
    private int currentPage;
    private ChannelItem channel;
    /**
     * Position of this channel from the "index" argument; only 0 gets the search bar header.
     */
    private int channelIndex;
    private ReadStatusCache readStatusManager;
    private XFooterView footerView;

    private NewsListPresenter newsPresenter;
    private List<LoopItem> loopItems;
    private RollPagerView rollPager;
    private LoopAdapter loopAdapter;
    public static int channelRequestCode = 1201;
    /**
     * Banner source data; a banner click indexes this list directly, so it must stay in the same
     * order as loopItems built in updateBanner.
     */
    private List<DaoduNews> daoduNews;
    private VideoPlayerHelper videoController;
    /**
     * Hosts the embedded sub-activity header; its pause, resume and destroy are forwarded from
     * this fragment's lifecycle.
     */
    private LocalActivityManager subActivityManager;

    public NewsChannelFragment() {
        newsList = new ArrayList<>();
        newsLeaders = new ArrayList<>();
        daoduNews = new ArrayList<>();
        currentPage = 1;
    }

    /**
     * Maps an adapter row to a news index and hands that row's views to the video helper. The
     * first leader row occupies a slot, so rows after it shift down by one. For example, with the
     * leader at "3" and 10 news, row 5 becomes news 4 and row 2 stays 2.
     */
    private void playVideoAt(int position, View itemLayout, FrameLayout videoPlayer, ImageView playerHoder) {
        if (videoController != null) {
            // the leader row takes one list position, skip it when mapping to news
            if (newsLeaders != null && newsLeaders.size() > 0) {
                int pos = Integer.parseInt(newsLeaders.get(0).getPosition());
                if (newsList.size() > pos && position > pos) {
                    position -= 1;
                }
            }
            if (position < 0 || position >= newsList.size()) {
                return;
            }
            final News news = newsList.get(position);
            videoController.bindVideo(position, itemLayout, videoPlayer, playerHoder, news.getTitle(), news.getVideo_url());
        }
    }

    /**
     * Passing 1 gives a 3-second window, used by pull-to-refresh, and any other value gives 10
     * minutes. If the stored time is 5000 ms old, the check is expired for 1 but not for 0. A
     * channel never loaded reads 0, so it always counts as expired.
     */
    private boolean isCacheExpired(int require) {
        long delay;
        switch (require) {
            case 1:
                delay = 3000L;
                break;
            case 0:
            default:
                delay = 600000L;
                break;
        }
        long news_local_lastmodify = SharedPrefsUtils.getLong(hostActivity, "news_local_lastmodify_" + channel.getId(), 0);
        long now = System.currentTimeMillis();
        return now - news_local_lastmodify > delay;
    }

    /**
     * loopItems is handed to both the adapter and the hint view, and updateBanner refills this
     * same list in place, so assigning a new list elsewhere would detach them.
     */
    private View createBannerView() {
        View headerView = LayoutInflater.from(hostActivity).inflate(R.layout.looperview2, null);
        rollPager = (RollPagerView) headerView.findViewById(R.id.rp);
        loopItems = new ArrayList<>();
        loopAdapter = new LoopAdapter(hostActivity, rollPager, loopItems);
        rollPager.setAdapter(loopAdapter);
        rollPager.setHintView(new ColorPointLableHintView(hostActivity,
                Color.WHITE, 0x88ffffff, loopItems));
        rollPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                DaoduNews loopItem = daoduNews.get(position);
                NewsNavigator.openNewsDetail(hostActivity, loopItem.getNewsid(),
                        loopItem.getModeType(),
                        loopItem.getEnablebodyurl(),
                        loopItem.getUrl());
            }
        });
        return headerView;
    }

    /**
     * Footer and headers are added before setAdapter further down, which ListView needs on older
     * platform versions. Every listener here reads the same fields that the presenter callbacks
     * update.
     */
    private void initListView() {
        ListView listViewRef = listView.getRefreshableView();
        listViewRef.setBackgroundColor(Color.parseColor("#ffffff"));
        footerView = new XFooterView(hostActivity);
        footerView.setState(0);
        footerView.hide();
        // A tap on the footer loads the next page, unless a page load or a pull refresh is already
        // running; finishRefresh sets the state back to 0.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!footerView.isLoading() && !listView.isRefreshing()) {
                    footerView.setState(2);
                    newsPresenter.loadNews(currentPage + 1, 20);
                }
            }
        });
        // The footer is added as not selectable, so taps on it are handled only by its own click
        // listener, not the item listener.
        listViewRef.addFooterView(footerView, null, false);

        if (channelIndex == 0) {
            searchBar = new SearchBar(getActivity());
            searchBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewsSearchActivity.class);
                    getActivity().startActivity(intent);
                }
            });
            listViewRef.addHeaderView(searchBar);
        }

        if ("lianzheng".equals(channel.getTag())) {
            // 添加廉政子菜单
            View subActivitView = createSubActivityView();
            listViewRef.addHeaderView(subActivitView);
        } else {
            View headerView = createBannerView();
            listViewRef.addHeaderView(headerView);
        }

        // With no sponsor text the label is set to that empty value; the pull listener below
        // replaces the label with the relative refresh time anyway.
        String hint = channel.getAd_detail();
        if (!TextUtils.isEmpty(hint)) {
            hint = "本栏目由" + channel.getAd_detail() + "独家冠名";
        }
        ((com.handmark.pulltorefresh.library.ILoadingLayout) listView.getLoadingLayoutProxy()).setLastUpdatedLabel(hint);

        // Inside NewsFragment, the read-status cache is shared with the parent so that read marks
        // carry across channels; otherwise a local cache is used.
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof NewsFragment) {
            readStatusManager = ((NewsFragment) fragment).getReadStatusHelper();
        } else {
            readStatusManager = new ReadStatusCache(ReadStatusType.NES);
        }
        adapter = new NewsListAdapter(hostActivity, newsList, newsLeaders, readStatusManager,
                this::playVideoAt);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Removes all list headers first, then applies the same leader shift as
                // playVideoAt. With 2 headers, a click at 6 gives 4, and with the leader at 3 that
                // becomes news 3.
                int pos = position - ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
                if (newsLeaders != null && newsLeaders.size() > 0) {
                    int lPos = Integer.parseInt(newsLeaders.get(0).getPosition());
                    if (newsList.size() > lPos && pos > lPos) {
                        pos -= 1;
                    }
                }
                if (pos < 0 || pos >= newsList.size()) {
                    return;
                }
                News news = newsList.get(pos);
                NewsNavigator.openNews(hostActivity, news);
                // Marks the item as read and recolours only the tapped title instead of notifying
                // the whole adapter.
                if (!readStatusManager.isRead(news.getNewsid())) {
                    readStatusManager.markRead(news.getNewsid());
                    readStatusManager.applyColorForState(true,
                            new TextView[]{(TextView) view.findViewById(R.id.tv_news_title)});
                }
                // Only items with an ad id report a click.
                if (!TextUtils.isEmpty(news.getAdid())) {
                    ActionReporter.getInstance(hostActivity).report(news.getAdid(), "新闻列表");
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> pullToRefreshBase, PullToRefreshBase.State state,
                    PullToRefreshBase.Mode mode) {
                // On entering the pull state, shows how long ago this channel last loaded from the
                // network.
                if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
                    long news_local_lastmodify = SharedPrefsUtils.getLong(hostActivity,
                            "news_local_lastmodify_" + channel.getId(), 0);
                    listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            DateUtils.formatRelativeTime(news_local_lastmodify) + "刷新");
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (videoController != null) {
                    videoController.onResume();
                }

                // A pull during a load-more, or within 3 s of the last network load, only ends the
                // refresh indicator after 500 ms; otherwise ads and page 1 are reloaded.
                if (footerView.isLoading() || !isCacheExpired(1)) {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishRefresh();
                        }
                    }, 500);

                } else {
                    newsPresenter.loadAds();
                    currentPage = 1;
                    newsPresenter.loadNews(currentPage, 20);
                }

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (videoController != null) {
                    // The header count is passed so the helper can account for header rows that
                    // are not news.
                    videoController.onScroll(firstVisibleItem, visibleItemCount, listViewRef.getHeaderViewsCount());
                }
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Same guard as the footer click; it also shows the footer before loading the next
                // page.
                if (!footerView.isLoading() && !listView.isRefreshing()) {
                    footerView.show();
                    footerView.setState(2);
                    newsPresenter.loadNews(currentPage + 1, 20);
                }
            }
        });
    }

    /**
     * Checks each field for null, since presenter callbacks can arrive before initListView has
     * run. The indicator is closed after a 500 ms delay, while the footer reset and the adapter
     * refresh happen at once.
     */
    private void finishRefresh() {
        if (listView != null) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 500);
        }

        if (footerView != null) {
            footerView.setState(0);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds loopItems in place, in daoduNews order, so that index i matches banner click i.
     * With exactly one item the pager is paused so it doesn't roll. With none the adapter isn't
     * notified, and showBanner hides the pager instead.
     */
    private void updateBanner() {
        if (loopItems != null) {
            loopItems.clear();
            for (int i = 0; i < daoduNews.size(); i++) {
                DaoduNews newsData = daoduNews.get(i);
                LoopItem loopItem = new LoopItem();
                loopItem.setImg(newsData.getGuideimage());
                loopItem.setLable(newsData.getLabel());
                loopItem.setLableColor(newsData.getLabelColor());
                loopItem.setDesc(newsData.getTitle());
                loopItems.add(loopItem);
            }
            if (!loopItems.isEmpty()) {
                loopAdapter.notifyDataSetChanged();
                if (loopItems.size() == 1 && rollPager != null) {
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
    public void showBanner(DaoduJson result, boolean fromCache) {
        // Cleared first, so a null or empty result leaves an empty banner and a hidden pager.
        daoduNews.clear();
        if (result != null && result.getData() != null && !result.getData().isEmpty()) {
            daoduNews.addAll(result.getData());
            if (rollPager != null) {
                rollPager.setVisibility(View.VISIBLE);
            }
        } else {
            if (rollPager != null) {
                rollPager.setVisibility(View.GONE);
            }
        }
        updateBanner();
    }

    @Override
    public void showNewsPage(List<News> news, List<NewsLeader> leaders, int page, boolean fromCache) {
        // Page 1 replaces the lists. Only a page 1 from the network updates the stored time, so
        // cached data never counts as fresh for isCacheExpired.
        if (page == 1) {
            newsLeaders.clear();
            newsList.clear();
            if (!fromCache) {
                SharedPrefsUtils.putValue(hostActivity, "news_local_lastmodify_" + channel.getId(),
                        System.currentTimeMillis());
            }
        }
        currentPage = page;
        // An empty page hides the footer; currentPage still moves to the requested page.
        if (news == null || news.isEmpty()) {
            footerView.hide();
        } else {
            // Removing items equal to the incoming ones before adding them keeps overlapping pages
            // from showing duplicate rows.
            newsList.removeAll(news);
            newsList.addAll(news);
            newsLeaders.addAll(leaders);
        }
        finishRefresh();
    }

    @Override
    protected void setEventBusEnabled(boolean enabled) {
        super.setEventBusEnabled(enabled);
        Activity activity = getActivity();
        if (activity instanceof HomeActivity) {
            videoController = ((HomeActivity) activity).getContentHelper();
        } else {
            if (activity instanceof FragmentActivity) {
                videoController = ((FragmentActivity) activity).getVideoController();
            }
        }
        if (!enabled) {
            if (videoController != null) {
                videoController.onResume();
                adapter.notifyDataSetChanged();
            }
            newsPresenter.cancelRequests();
            finishRefresh();
            if (rollPager != null) {
                rollPager.pause();
            }
        } else {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppUtil.isNetworkAvailable(activity) && (isCacheExpired(0) || newsList.isEmpty())) {
                        listView.setRefreshing();
                    }
                }
            }, 500);

            ChannelItem ch = (ChannelItem) getArguments().getSerializable("channel");

            if (videoController != null) {
                // Tags the helper with this channel's id and has it refresh this channel's adapter
                // on player events.
                videoController.setTag(NewsFragment.TAG + ch.getId());
                videoController.setCallback(new VideoPlayerHelper.Callback2() {
                    @Override
                    public void onEvent() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            // Resumes rolling only for more than one item, matching the single-item pause in
            // updateBanner.
            if (loopItems != null && loopItems.size() > 1 && rollPager != null) {
                rollPager.resume();
            }
        }
    }

    @Override
    public void resetState() {
        finishRefresh();
        ToastUtils.showToast(hostActivity, R.string.toast_error_network);
    }

    /**
     * Destroys any previous manager first, so only one embedded activity lives at a time. The
     * started activity's decor view becomes a list header.
     */
    public View createSubActivityView() {
        if (subActivityManager != null) {
            subActivityManager.dispatchDestroy(true);
        }
        LocalActivityManager lam = new LocalActivityManager(hostActivity, true);
        lam.dispatchCreate(new Bundle());
        subActivityManager = lam;
        Intent join = new Intent(hostActivity, ProbityEntranceActivity.class);
        join.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Window window = lam.startActivity("subActivity2", join);
        return window.getDecorView();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        newsPresenter.loadDaodu();
        currentPage = 1;
        newsPresenter.loadCache(currentPage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAdapter(AdapterRefreshEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container no view is made, and initListView never runs for that call.
        if (container == null) {
            return null;
        }
        ChannelItem channelItem = (ChannelItem) getArguments().getSerializable("channel");
        channelIndex = getArguments().getInt("index");
        // Reuses the inflated view unless the channel id changed; a rebuild creates a new
        // presenter bound to the new channel id and reinitialises the list.
        if (contentView == null || channel == null || (channel.getId() != channelItem.getId())) {
            channel = channelItem;
            contentView = inflater.inflate(R.layout.fragment_news_channel, container, false);
            ViewUtils.inject(this, contentView);
            newsPresenter = new NewsListPresenter(hostActivity, this, channel.getId());
            initListView();
        }

        // 缓存的contentView需要判断是否已经被加入到parent中，如果有则需要移除，否则再次加入时会报错
        final ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewTop(ScrollTopEvent event) {
        // Jumps to the top only while registered for events and when there is content.
        if (isEventRegistered() && newsList != null && !newsList.isEmpty()) {
            ((ListView) listView.getRefreshableView()).setSelection(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page name is the class name plus the channel name, and it must match the onPageStart
        // name in onResume.
        StatService.onPageEnd(hostActivity, getClass().getSimpleName() + channel.getName());
        if (rollPager != null) {
            rollPager.pause();
        }
        if (subActivityManager != null) {
            subActivityManager.dispatchPause(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the visible hint when returning while registered.
        if (isEventRegistered()) {
            setUserVisibleHint(true);
        }
        StatService.onPageStart(hostActivity, getClass().getSimpleName() + channel.getName());
        if (loopItems != null && loopItems.size() > 1 && rollPager != null) {
            rollPager.resume();
        }
        if (subActivityManager != null) {
            subActivityManager.dispatchResume();
        }
    }

    @Override
    public void onDestroy() {
        if (subActivityManager != null) {
            subActivityManager.dispatchDestroy(true);
            subActivityManager = null;
        }
        super.onDestroy();
    }
}
