/*
 * Shows a leader-centred news channel: a Gallery of leaders sits above a pull-to-refresh list, and
 * the list shows the news of whichever leader is selected. requestNews fetches a leader page
 * holding the leader list plus the first leader's news. applyZqPage splits it into per-leader
 * buckets keyed by leader id, and the raw response is cached as page 1 so that initViews can show
 * it before the network answers. loadPage refreshes or extends one leader's bucket. Every request
 * path ends in finishRefresh, which stops the spinners and copies the selected leader's bucket
 * into newsList, the list the adapter renders.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.adapter.LeaderGalleryAdapter;
import com.obrenia.yongpai.adapter.NewsAdapter;
import com.obrenia.yongpai.activity.politic.PoliticLeaderResumeActivity;
import com.obrenia.yongpai.api.NewsApiClient;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.Leader;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.beanJson.ZqPageJson;
import com.obrenia.yongpai.cache.CacheCallback;
import com.obrenia.yongpai.cache.PageCache;
import com.obrenia.yongpai.values.NotifyAdapterEvent;
import com.obrenia.yongpai.values.StringValue;
import com.obrenia.yongpai.readStatus.ReadStatusCache;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.service.ActionReporter;
import com.obrenia.yongpai.service.ChannelManager;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DataManager;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.videoplayer.ProgressListener;
import com.obrenia.yongpai.videoplayer.VideoPlayer;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.ImageLoaderFactory;
import com.pl.yongpai.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view and all loaded state survive onCreateView calls while the selected "zhengqing" channel
 * keeps the same id, so returning to this fragment reuses the existing rows instead of reloading.
 */
public class NewsChannelFragment3 extends BaseFragment {

    @ViewInject(R.id.lv_news)
    private PullToRefreshListView newsListView;
    /**
     * The *Float views are pinned copies of the name, job and link row; onScroll shows them once
     * that row scrolls off.
     */
    @ViewInject(R.id.tv_zq_name_float)
    private TextView nameFloatText;
    @ViewInject(R.id.tv_zq_job_float)
    private TextView jobFloatText;
    @ViewInject(R.id.ll_zq_link_float)
    private LinearLayout linkFloatLayout;

    /**
     * The selected channel tagged "zhengqing". Its id keys the page cache and the prefs
     * timestamps.
     */
    private ChannelItem channelItem;
    private ImageLoader2 imageLoader;
    private PageCache cache;
    private DataManager cacheHelper;
    private ReadStatusCache readStatus;
    private XFooterView footerView;

    private View galleryHeaderView;
    private View galleryJobHeaderView;
    private Gallery gallery;
    private TextView nameText;
    private TextView jobText;
    private LinearLayout linkLayout;
    /**
     * Renders newsList. Only showLeaderNews and loadPage change what it shows, and both call
     * notifyDataSetChanged afterwards.
     */
    private NewsAdapter newsAdapter;
    private NewsApiClient newsRepository;

    private LeaderGalleryAdapter leaderAdapter;
    private ProgressListener videoPlayer;

    /**
     * Set only when a non-empty leader list arrives. refreshIfStale compares it against ten
     * minutes, so 0 always counts as stale.
     */
    public long lastRefreshTime = 0L;
    /**
     * This same list instance is handed to NewsAdapter. It is cleared and refilled, never
     * reassigned, so the adapter always sees the current rows.
     */
    private List<News> newsList = new ArrayList<News>();
    /**
     * One bucket per leader id. applyZqPage recreates every bucket empty, so rows from older
     * responses do not survive a leader-page reload.
     */
    private Map<Integer, List<News>> newsListByLeader = new HashMap<>();
    /**
     * Time in milliseconds when each bucket last got page 1. The value 0 marks a bucket never
     * loaded, which always fails the ten-minute freshness check.
     */
    private Map<Integer, Long> lastUpdateByLeader = new HashMap<>();
    /**
     * Passed to the adapter. Here it is only tested for emptiness, to shift click positions.
     */
    private List<DaoduNews> daoduNewsList = new ArrayList<DaoduNews>();
    private NewsAcross newsAcross;
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * Gates loadMore. It starts false and is set by showLeaderNews and updateFooterState.
     */
    private boolean canLoadMore = true;
    public static int requestCode = 1201;
    /**
     * Bound to the looper of the thread that constructs the fragment. The delayed toasts and
     * reloads below run there, not on the short-lived threads that post them.
     */
    private Handler handler = new Handler();


    public NewsChannelFragment3() {
        super();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container nothing is shown, so nothing is inflated.
        if (container == null) {
            return null;
        }
        ChannelItem channel = findZhengqingChannel();
        // Inflates and wires views only when none exist yet or the selected "zhengqing" channel
        // now has a different id. Otherwise the old view and its loaded data are reused.
        if (rootView == null
                || channelItem == null || channelItem.getId() != channel.getId()) {
            channelItem = channel;
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_news_channel_zq, container, false);
            ViewUtils.inject(this, rootView);
            // Each channel id has its own page cache, so a different channel never reads another's
            // cached page.
            cache = PageCache.create(activity, "channel" + channelItem.getId());
            newsRepository = new NewsApiClient(getActivity());
            cacheHelper = DataManager.getInstance(activity);

            FragmentActivity parent = getActivity();
            // Video features are enabled only when the host activity implements ProgressListener.
            // Otherwise videoPlayer stays null and the adapter gets no tracker.
            if (parent instanceof ProgressListener) {
                videoPlayer = (ProgressListener) parent;
            }
            initViews();
        }

        // A reused rootView may still be attached to the previous container. A view can have only
        // one parent, so it must be detached before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Subscribes to "news.top", which onActionReceived handles.
        registerActions(actions);
        LogUtils.w(className + ":" + channelItem.getName() + "======onCreateView");
        return rootView;
    }


    /**
     * The leader id is sent as a String extra under "leaderid".
     */
    private void openLeaderResume(int id) {
        Intent intent = new Intent(getActivity(), PoliticLeaderResumeActivity.class);
        intent.putExtra("leaderid", String.valueOf(id));
        startActivity(intent);
    }


    /**
     * The pageNumber parameter shadows the field, so the callback uses the page that was requested
     * even if the field changes meanwhile.
     */
    private void loadPage(final int leaderId, final int pageNumber) {
        newsRepository.getLeaderNewsList(leaderId, pageNumber, new Callback2<PageJson<List<News>>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(NewsChannelFragment3.this.getActivity(), message);
                finishRefresh();
            }

            @Override
            public void onSuccess(PageJson<List<News>> page) {
                List<News> list = page.getData();
                List<News> leaderNewsList = newsListByLeader.get(leaderId);
                // An empty or null page leaves the bucket untouched. Page 1 replaces the bucket
                // and stamps its time, while later pages append.
                if (list != null && !list.isEmpty()) {
                    if (1 == pageNumber) {
                        leaderNewsList.clear();
                        lastUpdateByLeader.put(leaderId, System.currentTimeMillis());
                    }
                    leaderNewsList.addAll(list);
                    newsAdapter.notifyDataSetChanged();
                }

                // finishRefresh rebuilds newsList and sets canLoadMore to true, so
                // updateFooterState must run after it to have the final say. For example, recTotal
                // 45 with 40 rows keeps the footer; with 45 rows the footer hides and paging
                // stops.
                finishRefresh();
                updateFooterState(page.getRecTotal(), leaderNewsList.size());

            }
        });
    }

    /**
     * Shared with LeaderGalleryAdapter and refilled in place, so gallery positions index straight
     * into it.
     */
    private List<Leader> leaders = new ArrayList<>();
    private String[] actions = {"news.top"};

    private void applyZqPage(ZqPageJson<List<News>> result) {
        List<Leader> currentLeaders = result.getLeaderList();
        List<News> zqNewsList = result.getData();
        // A missing or empty leader list keeps the previous leaders, but the loop below still
        // empties all of their buckets.
        if (currentLeaders != null && !currentLeaders.isEmpty()) {
            leaders.clear();
            leaders.addAll(result.getLeaderList());
            lastRefreshTime = System.currentTimeMillis();
            leaderAdapter.notifyDataSetChanged();
        }

        // Buckets are created before the data is placed. The page's news always belongs to the
        // leader at index 0, whichever leader the gallery has selected.
        for (int i = 0; i < leaders.size(); i++) {
            List<News> leaderNewsList = new ArrayList<>();
            int leaderId = leaders.get(i).getId();
            newsListByLeader.put(leaderId, leaderNewsList);
            lastUpdateByLeader.put(leaderId, 0L);
        }
        if (zqNewsList != null && !zqNewsList.isEmpty()) {
            if (leaders != null && leaders.size() > 0) {
                Leader firstLeader = leaders.get(0);
                List<News> news = newsListByLeader.get(firstLeader.getId());
                news.clear();
                news.addAll(result.getData());
                lastUpdateByLeader.put(firstLeader.getId(), System.currentTimeMillis());
            }
        }

        finishRefresh();
    }

    /**
     * Does nothing before initViews creates the footer. For example, total 30 with count 20 shows
     * the footer in state 0 and enables paging; count 30 hides it.
     */
    private void updateFooterState(int total, int count) {
        if (footerView != null) {
            if (count >= total) {
                if (canLoadMore) {
                    footerView.hide();
                    canLoadMore = false;
                }
            } else {
                footerView.show();
                footerView.setState(0);
                canLoadMore = true;
            }
        }
    }

    /**
     * Holds the gallery's previous touch action, because onTouch stores the new action only after
     * handling it. At ACTION_UP, a stored ACTION_MOVE therefore means the finger dragged rather
     * than tapped.
     */
    private int scrollAction;


    private void initImages() {
        imageLoader = ImageLoaderFactory.getInstance(getActivity());
        // The same drawable serves as both the loading and the failure image.
        Drawable defaultImage = AppUtil.getDrawableById(activity, R.drawable.default_news_img_1);
        imageLoader.setLoadingImage(defaultImage);
        imageLoader.setLoadFailedImage(defaultImage);
    }

    /**
     * Scans the selected channels in order and returns the first one tagged "zhengqing", or null
     * if there is none.
     */
    private ChannelItem findZhengqingChannel() {
        ChannelItem currentChannel = null;
        List<ChannelItem> channels = ChannelManager.getInstance().getSelectedChannels();
        for (int i = 0; i < channels.size(); i++) {
            currentChannel = channels.get(i);
            if ("zhengqing".equals(currentChannel.getTag())) {
                return currentChannel;
            }
        }
        return null;
    }

    private void initViews() {
        initImages();
        // Headers and the footer are added to the inner ListView before setAdapter is called;
        // older ListView versions accept them only before an adapter is set.
        final ListView newsView = newsListView.getRefreshableView();
        footerView = new XFooterView(activity);
        footerView.setState(0);
        // The footer starts hidden with paging off until a response reports more rows than are
        // shown.
        footerView.hide();
        canLoadMore = false;
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Added as not selectable, so a tap on it reaches only its own click listener and not the
        // item-click handler.
        newsView.addFooterView(footerView, null, false);

        // Two headers: first the gallery, then the name, job and link row. The floating row in
        // onScroll mirrors the second one.
        galleryHeaderView = LayoutInflater.from(activity).inflate(R.layout.gallery_zq, null);
        galleryJobHeaderView = LayoutInflater.from(activity).inflate(R.layout.gallery_zq_2, null);
        gallery = (Gallery) galleryHeaderView.findViewById(R.id.gl_zq);
        nameText = (TextView) galleryJobHeaderView.findViewById(R.id.tv_zq_name);
        jobText = (TextView) galleryJobHeaderView.findViewById(R.id.tv_zq_job);
        linkLayout = (LinearLayout) galleryJobHeaderView.findViewById(R.id.ll_zq_link);

        newsView.addHeaderView(galleryHeaderView);
        newsView.addHeaderView(galleryJobHeaderView);

        String linkTitle = channelItem.getAd_detail();
        // An empty ad detail is passed through unchanged, so the refresh header then shows no
        // sponsor line.
        if (!TextUtils.isEmpty(linkTitle)) {
            linkTitle = "本栏目由" + channelItem.getAd_detail() + "独家冠名";
        }
        com.handmark.pulltorefresh.library.ILoadingLayout footerLoading =
                (com.handmark.pulltorefresh.library.ILoadingLayout) newsListView.getLoadingLayoutProxy();
        footerLoading.setLastUpdatedLabel(linkTitle);
        Fragment pf = getParentFragment();
        // When nested in NewsFragment, the parent's read-status cache is shared, so read marks are
        // common to its channels.
        if (pf != null && pf instanceof NewsFragment) {
            readStatus = ((NewsFragment) pf).getReadStatusHelper();
        } else {
            readStatus = new ReadStatusCache(ReadStatusType.NES);
        }

        newsAcross = new NewsAcross();
        VideoPlayer videoTracker = null;
        if (this.videoPlayer != null) {
            videoTracker = videoPlayer.getTracker();
        }
        newsAdapter = new NewsAdapter(activity, imageLoader, channelItem, newsList, daoduNewsList, newsAcross, readStatus, videoTracker);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns a list position into an index in newsList. For example, with 2 header
                // views, position 2 maps to index 0; when hasHeader holds, one more row is
                // skipped, so position 3 maps to 0. Header taps give negative indexes and are
                // ignored.
                int headerViewsCount = newsView.getHeaderViewsCount();
                position = position - headerViewsCount;
                boolean hasHeader = !daoduNewsList.isEmpty();
                if ("lianzheng".equals(channelItem.getTag())) {
                    hasHeader = true;
                }
                if (hasHeader) {
                    position = position - 1;
                }
                if (position >= 0) {
                    News news = newsList.get(position);
                    NewsNavigator.openNews(activity, news);
                    // The read mark is stored only on the first open. The clicked title is
                    // recoloured at once instead of waiting for the adapter to rebind it.
                    if (!readStatus.isRead(news.getNewsid())) {
                        readStatus.markRead(news.getNewsid());

                        TextView[] titles = {
                                ((TextView) view.findViewById(R.id.tv_news_title))};
                        readStatus.applyColorForState(true, titles);
                    }
                    // Only news carrying an ad id reports the open, under the "新闻列表" label.
                    if (!TextUtils.isEmpty(news.getAdid())) {
                        ActionReporter.getInstance(activity)
                                .report(news.getAdid(), "新闻列表");
                    }
                }
            }
        });

        newsAdapter.setListener(new NewsAdapter.OnNewsActionListener() {
        });

        newsListView.setAdapter(newsAdapter);

        newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // A pull during a footer load is ignored, so only one request at a time moves
                // pageNumber and fills the bucket.
                if (footerView.isLoading()) {
                    return;
                }
                refreshNews();
            }
        });

        // Reaching the last row pages in the same way as tapping the footer.
        newsListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                loadMore();
            }
        });

        newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating copy of the leader link appears once the first visible row is past
                // index 1 (the pull-to-refresh header, then the gallery), where the link row is on top.
                if (firstVisibleItem > 1) {
                    linkFloatLayout.setVisibility(View.VISIBLE);
                } else {
                    linkFloatLayout.setVisibility(View.GONE);
                }
            }
        });


        leaderAdapter = new LeaderGalleryAdapter(getActivity(), bitmapUtils, leaders);
        gallery.setAdapter(leaderAdapter);
        // After a drag, the news of the leader now selected is shown from its bucket when the
        // bucket has rows and was loaded at most 600000 ms (ten minutes) ago. Otherwise
        // setRefreshing starts a pull refresh, which reaches refreshNews. For example, a bucket
        // loaded nine minutes ago is shown without a request.
        gallery.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        if (scrollAction == MotionEvent.ACTION_MOVE) {
                            if (leaders != null && leaders.size() > 0) {
                                Leader selectedLeader = leaders.get(gallery.getSelectedItemPosition());
                                List<News> leaderNewsList = newsListByLeader.get(selectedLeader.getId());

                                if (!leaderNewsList.isEmpty() && System.currentTimeMillis() - lastUpdateByLeader.get(selectedLeader.getId()) <= 10 * 60 * 1000) {
                                    showLeaderNews();
                                } else {
                                    newsListView.setRefreshing();
                                }
                                LogUtils.w("ACTION_UP:" + gallery.getSelectedItemPosition());
                            }
                        }
                    }
                    break;
                }
                scrollAction = event.getAction();
                // Returning false leaves the Gallery to handle the touch itself, so scrolling and
                // selection still work.
                return false;
            }
        });
        // Selection callbacks fire only once a fling settles, not for each leader passed on the
        // way.
        gallery.setCallbackDuringFling(false);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Leader leader = leaders.get(position);
                leaderAdapter.setSelectedPosition(position);
                nameText.setText(leader.getName());
                nameFloatText.setText(leader.getName());
                jobText.setText(leader.getPosition());
                jobFloatText.setText(leader.getPosition());
                // The name and job labels follow every selection, but news is loaded only when the
                // last touch was a release, such as after a fling or a tap. During a drag
                // scrollAction is ACTION_MOVE, and onTouch handles the drag instead.
                if (MotionEvent.ACTION_UP == scrollAction) {
                    List<News> leaderNewsList = newsListByLeader.get(leader.getId());
                    if (!leaderNewsList.isEmpty() && System.currentTimeMillis() - lastUpdateByLeader.get(leader.getId()) <= 10 * 60 * 1000) {
                        showLeaderNews();
                    } else {
                        newsListView.setRefreshing();
                    }
                    LogUtils.w("onItemSelected:" + position);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the centred leader opens the resume. Tapping another leader only moves
                // the gallery, and onItemSelected handles that.
                if (position == gallery.getSelectedItemPosition() && position >= 0) {
                    if (leaders.size() > position) {
                        Leader leader = leaders.get(position);
                        openLeaderResume(leader.getId());
                    }
                }
            }
        });
        // The inline and floating link rows both open the resume of the currently selected leader.
        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = gallery.getSelectedItemPosition();
                if (position >= 0 && leaders.size() > position) {
                    Leader leader = leaders.get(gallery.getSelectedItemPosition());
                    openLeaderResume(leader.getId());
                }
            }
        });

        linkFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = gallery.getSelectedItemPosition();
                if (position >= 0 && leaders.size() > position) {
                    Leader leader = leaders.get(gallery.getSelectedItemPosition());
                    openLeaderResume(leader.getId());
                }

            }
        });
        // The cached page 1 is rendered first. If parseZqPage returns null, the list stays empty
        // until the network answers.
        String cachedContent = cache.getPage(1);
        ZqPageJson<List<News>> result = newsRepository.parseZqPage(cachedContent);
        if (result != null) {
            applyZqPage(result);
        }

        // A network request starts only if the fragment is visible now. Otherwise loading waits
        // for a later call such as refreshIfStale.
        if (getUserVisibleHint()) {
            requestNews();
        }
    }

    /**
     * Called after every request, whether it succeeded, failed or found no network, so the spinner
     * and footer always return to idle and the selected leader is redrawn.
     */
    private void finishRefresh() {
        if (newsListView != null) {
            // An exception from onRefreshComplete is logged rather than thrown, so the footer
            // reset and the redraw still run.
            try {
                newsListView.onRefreshComplete();
            } catch (Exception e) {
                LogUtils.w(e.getCause());
            }
        }
        if (footerView != null) {
            footerView.setState(0);
        }
        showLeaderNews();
    }

    private void requestNews() {
        if (AppUtil.isNetworkAvailable(activity)) {
            // Always asks for page 1 with pageSize 10 and 0L, whatever pageNumber holds.
            newsRepository.getPoliticalList(1, pageSize, 0L, new Callback2<String>() {
                @Override
                public void onError(int code, String message) {
                    ToastUtil.showToast(NewsChannelFragment3.this.getActivity(), message);
                    finishRefresh();
                }

                @Override
                public void onSuccess(final String content) {
                    final ZqPageJson<List<News>> result = newsRepository.parseZqPage(content);
                    applyZqPage(result);
                    // The whole cache is replaced with this response as page 1, which initViews
                    // reads at the next start.
                    cache.clear();
                    cache.savePage(1, content, new CacheCallback() {
                        @Override
                        public void onSuccess() {
                            // Both timestamps are written only after the page was saved, and the
                            // server lastModify only when the response carries one.
                            prefs.put("news_local_lastmodify_"
                                    + channelItem.getId(), System.currentTimeMillis());
                            if (result.getLastModify() != null) {
                                prefs.put("news_lastmodify_"
                                        + channelItem.getId(), result.getLastModify());
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            });

        } else {
            ToastUtil.showToast(activity, R.string.toast_error_network);
        }
    }

    /**
     * Copies the selected leader's bucket into newsList. With no selection, where
     * getSelectedItemPosition is negative, leader 0 is used.
     */
    private void showLeaderNews() {
        int position;
        if (gallery.getSelectedItemPosition() < 0) {
            position = 0;
        } else {
            position = gallery.getSelectedItemPosition();
        }
        if (leaders != null && leaders.size() > position) {
            Leader leader = leaders.get(position);
            // Compares the gallery index with the number of buckets. If applyZqPage has not built
            // the buckets yet, newsList keeps its old rows.
            if (newsList != null && position < newsListByLeader.size()) {
                newsList.clear();
                newsList.addAll(newsListByLeader.get(leader.getId()));
                // Every rebuild reopens paging; updateFooterState closes it again once the total
                // is reached. The page counter follows the shown leader's rows, 20 to a page
                // (getLeaderNewsList), so the next page is that leader's own.
                canLoadMore = true;
                // Rounds up: 20 rows give page 1 and 21 give page 2, so loadMore's increment asks
                // for page 2 or 3. With 0 rows the result is 0.
                pageNumber = (newsList.size() + 19) / 20;
            }
            if (newsAdapter != null) {
                newsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新新闻列表
     */
    public void refreshNews() {
        // With no network, the new thread only schedules work. The toast and finishRefresh run one
        // second later on the handler's looper.
        if (AppUtil.isNetworkAvailable(activity)) {

            if (!leaders.isEmpty()) {
                // A refresh always restarts paging from page 1 for the selected leader. With no
                // leaders, the leader page is requested again, and its answer ends the refresh.
                pageNumber = 1;
                // Uses the gallery's current selection, so the refresh targets the leader the user
                // sees.
                int leaderId = leaders.get(gallery.getSelectedItemPosition()).getId();
                loadPage(leaderId, pageNumber);
            } else {
                requestNews();
            }
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(activity, R.string.toast_error_network);
                            finishRefresh();
                        }
                    }, 1000);
                }
            }).start();
        }
    }

    @Override
    protected void onActionReceived(Context context, Intent intent) {
        super.onActionReceived(context, intent);
        // Scrolls to the top only when the selected leader has rows to show.
        if ("news.top".equals(intent.getAction())) {
            if (gallery.getSelectedItemPosition() >= 0) {
                List<News> news = newsListByLeader.get(leaders.get(gallery.getSelectedItemPosition()).getId());
                if (null != news && news.size() > 0) {
                    ListView listView = newsListView.getRefreshableView();
                    listView.setSelection(0);
                }
            }
        }
    }

    public void loadMore() {
        if (AppUtil.isNetworkAvailable(activity)) {
            // Skipped while a footer load or a pull refresh is running, so two requests never
            // advance the page at once.
            if (footerView.isLoading() || newsListView.isRefreshing())
                return;
            if (canLoadMore) {
                // Footer state 2 is set before the request, and finishRefresh puts it back to 0.
                footerView.setState(2);
                // pageNumber is raised before the request; finishRefresh sets it again from the
                // rows shown, so a page that failed is asked for again.
                pageNumber++;
                int leaderId = leaders.get(gallery.getSelectedItemPosition()).getId();
                loadPage(leaderId, pageNumber);

            }
        } else {
            // The offline path matches refreshNews: a toast and finishRefresh after a one-second
            // delay.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(activity, R.string.toast_error_network);
                            finishRefresh();
                        }
                    }, 1000);
                }
            }).start();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the statistics page that onResume opened, using the same name, className plus the
        // channel name.
        StatService.onPageEnd(activity, className + channelItem.getName());
        LogUtils.w(className + ":" + channelItem.getName() + "======onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(activity, className + channelItem.getName());
        LogUtils.w(className + ":" + channelItem.getName() + "======onResume");
    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {

    }

    /**
     * Reloads when no leaders are known or the leader list is older than 600000 ms. For example,
     * lastRefreshTime 0 always qualifies. Nothing happens before the views exist.
     */
    public void refreshIfStale() {
        if (leaders.isEmpty() || System.currentTimeMillis() - lastRefreshTime > 600000L) { // 10分钟
            if (newsListView != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Visibility is checked again when the delayed task fires, so a
                                // fragment hidden within that second sends no request.
                                if (getUserVisibleHint()) {
                                    requestNews();
                                }
                            }
                        }, 1000);
                    }
                }).start();
            }
        }
    }

    /**
     * Delivered on the main thread. The fragment is registered only between onStart and onStop, so
     * events posted while it is stopped do not reach it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAdapter(NotifyAdapterEvent event) {
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (NewsDetailActivity.TTS_RESULT_CODE == resultCode) {

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment is hidden, playback stops and the rows rebind to drop the player. When
        // it is shown, the "channel" argument, which must be present, identifies this channel in
        // the StringValue posted.
        if (!isVisibleToUser) {
            if (videoPlayer != null) {
                videoPlayer.getTracker().stopPlayback();
                newsAdapter.notifyDataSetChanged();
            }
        } else {
            Bundle args = getArguments();
            ChannelItem channelItem1 = (ChannelItem) args.getSerializable("channel");
            EventBus.getDefault().post(new StringValue(NewsFragment.TAG + channelItem1.getId()));
        }
    }
}
