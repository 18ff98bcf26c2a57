/*
 * Runs a news search screen: a scroll panel shows hot search terms and saved history keywords, and
 * submitting a term swaps that panel for a pull-to-refresh result list. Every request (hot terms,
 * first result page, next pages) runs in order on one single-thread executor, and its result comes
 * back to the handler as message 101, 103 or 105, which fills the shared lists and adapters.
 * History keywords are kept as a JSON list in preferences under "get_news_search_keys", holding at
 * most ten, newest last. Result rows can play video inline, and the player drops to a small window
 * when its row scrolls out of view.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.adapter.HotSearchAdapter;
import com.obrenia.yongpai.api.NewsApi;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.bean.NewsHotSearchBean;
import com.obrenia.yongpai.readStatus.ReadStatusCache;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.service.ActionReporter;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.JsonUtils;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.videoplayer.NoOpLogger;
import com.obrenia.yongpai.videoplayer.ProgressListener;
import com.obrenia.yongpai.videoplayer.VideoPlayer;
import com.obrenia.yongpai.widget.ClearEditText;
import com.obrenia.yongpai.widget.CustomAlertDialog;
import com.obrenia.yongpai.widget.DialogUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.MyGridLayout;
import com.obrenia.yongpai.widget.MyGridView;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.VideoPlayerHelper;
import com.pl.yongpai.news.adapter.NewsListAdapter;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 搜索新闻页面
 */
public class NewsSearchActivity extends AppCompatActivity implements View.OnClickListener, ProgressListener {
    /**
     * Holds the activity only through a weak reference and turns request results into list
     * updates: 101 for hot terms, 103 for a first page, 105 for a further page. Pending messages
     * are cleared in onDestroy.
     */
    private final Handler handler = new WeakActivityHandler(this);
    /**
     * Used as the play tag given to the video player, so the callbacks and onProgress act only on
     * playback started from this screen.
     */
    public static String TAG = "NewsSearchActivity";
    public VideoPlayer videoPlayer;
    /**
     * With lastVisibleItem, this is the visible range of list data positions after header views
     * are subtracted. onProgress writes it, and onQuitSmallWidget reads it to decide whether the
     * playing row is still on screen.
     */
    public int firstVisibleItem;
    public int lastVisibleItem;
    @ViewInject(R.id.video_full_container)
    private FrameLayout videoContainer;
    @ViewInject(R.id.news_search_find_et)
    private ClearEditText searchEditText;
    @ViewInject(R.id.news_search_mygridlayout)
    private MyGridLayout keywordGrid;
    @ViewInject(R.id.news_search_listview)
    private MyGridView hotSearchGridView;
    @ViewInject(R.id.news_search_scrollview)
    private ScrollView scrollView;
    @ViewInject(R.id.news_search_lsrl)
    private RelativeLayout keywordLayout;
    @ViewInject(R.id.lv_news_search)
    private PullToRefreshListView resultListView;
    private NewsApi newsApi;
    private XFooterView footerView;

    /**
     * The current search term. It comes from the edit box after DensityUtils.filterText, or
     * straight from a tapped hot or history term. Both searching and paging send it, and the
     * adapter receives it.
     */
    private String keyword;
    private List<NewsHotSearchBean> hotSearchList;
    private HotSearchAdapter hotSearchAdapter;
    private List<DaoduNews> hotNewsList;
    private NewsAcross newsAcross;
    private List<News> newsList;
    private ChannelItem channelItem;
    private ReadStatusCache readStatusManager;
    private NewsListAdapter newsListAdapter;
    /**
     * The saved keywords loaded from preferences, oldest first, so the newest entry is last.
     */
    private List<String> historyKeywords = new ArrayList<String>();
    /**
     * Scratch copy that saveKeyword edits before writing back to preferences.
     */
    private List<String> recentKeywords = new ArrayList<String>();
    /**
     * The keyword saved most recently. Saving the same keyword again in a row is skipped.
     */
    private String lastKeyword = "";
    protected PreferenceStore prefs;
    protected BitmapUtils bitmapUtils;
    private String hotSearchLastModify;
    /**
     * One-based page of the current search. Each new search resets it to 1, and loadNextPage moves
     * it forward.
     */
    private int pageNumber = 1;
    private String newsSearchLastModify;
    /**
     * 确认提示框
     */
    private CustomAlertDialog confirmDialog;
    /**
     * 加载提示框
     */
    protected LoadingDialog loadingDialog;
    protected DbUtils dbUtils;
    /**
     * A single worker thread, so the search and hot-term requests are sent one at a time in the
     * order they were queued.
     */
    ExecutorService executor;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (NewsDetailActivity.TTS_RESULT_CODE == resultCode) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // backFromFull reports whether it left full-screen video. If it did, Back only exits full
        // screen and the activity stays open.
        if (videoPlayer.backFromFull()) {
            return;
        }
        finish();
    }

    @Override
    @OnClick({R.id.news_search_cancle, R.id.news_search_clear})
    public void onClick(View v) {
        // These ids are bound to this method by the @OnClick annotation when ViewUtils.inject runs
        // in onCreate.
        switch (v.getId()) {
            case R.id.news_search_cancle:
                finish();
                break;
            case R.id.news_search_clear:
                showClearHistoryDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_news_search);
        // Must run before anything else here touches the annotated view fields, which stay null
        // until injection.
        ViewUtils.inject(this);
        loadingDialog = new LoadingDialog(this);
        prefs = PreferenceStore.getInstance(this);
        newsApi = new NewsApi(this);
        dbUtils = DbUtilsProvider.getAccountDb(this);
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configThreadPoolSize(5);
        //创建单线程的线程池
        executor = Executors.newSingleThreadExecutor();
        // Its 101 result is delivered through the handler on the main looper, so it cannot be
        // handled before onCreate returns and initViews has created hotSearchList and its adapter.
        loadHotSearch();
        initVideoPlayer();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops queued result messages so none are handled after the screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
        videoPlayer.releaseAll();
        // Lets an already queued request finish, but refuses new ones.
        executor.shutdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground. The list is redrawn so rows no
        // longer show the player.
        videoPlayer.releaseAll();
        newsListAdapter.notifyDataSetChanged();
    }

    private void initVideoPlayer() {
        videoPlayer = new VideoPlayer(this);
        videoPlayer.setFullViewContainer(videoContainer);
        videoPlayer.setHideStatusBar(true);
        videoPlayer.setHideActionBar(true);
        videoPlayer.setVideoCallback(new NoOpLogger() {

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                com.shuyu.gsyvideoplayer.utils.Debuger.printfLog("Duration " + videoPlayer.getDuration() + " CurrentPosition "
                        + videoPlayer.getCurrentPosition());
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
                super.onQuitSmallWidget(url, objects);
                // Acts only if a video from this screen is active: its play position is set (>= 0)
                // and its tag matches.
                if (videoPlayer.getPlayPosition() >= 0
                        && videoPlayer.getPlayTag().equals(TAG)) {
                    int currentPlayPosition = videoPlayer.getPlayPosition();
                    int firstPosition = firstVisibleItem;
                    int lastPosition = lastVisibleItem;
                    // When the small window closes, the row's video is released if that row is
                    // outside the range last recorded by onProgress. For example, with position 3
                    // playing and rows 5 to 9 visible, the player is released instead of returning
                    // inline.
                    if (currentPlayPosition < firstPosition || currentPlayPosition > lastPosition) {
                        videoPlayer.releaseVideoPlayer();
                        newsListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                if (videoPlayer.getGsyVideoPlayer().getCurrentState() == 6) {
                    videoPlayer.releaseVideoPlayer();
                    GSYVideoPlayer.releaseAllVideos();
                }
                // The list is redrawn after completion whether or not the player was released.
                newsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                // On an error the player first steps back out of small or full mode. It is
                // released only when it is already playing inline.
                if (videoPlayer.isSmall()) {
                    videoPlayer.smallVideoToNormal();
                } else if (videoPlayer.isFull()) {
                    videoPlayer.backFromFull();
                } else {
                    videoPlayer.releaseVideoPlayer();
                    GSYVideoPlayer.releaseAllVideos();
                    newsListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
                LogUtils.w("GSYVideoPlayer url：" + url);
            }

        });
    }

    @Override
    public void onProgress(String videoTag, int firstVisibleItem, int visibleItemCount, int headViewCount) {
        // Ignores scroll reports for other tags and those that arrive while nothing from this
        // screen is playing.
        if (videoTag.equals(TAG)
                && videoPlayer.getPlayPosition() >= 0
                && videoPlayer.getPlayTag().equals(TAG)) {
            boolean playVideoGoneScreen = this.firstVisibleItem != firstVisibleItem
                    || this.lastVisibleItem != firstVisibleItem + visibleItemCount;
            if (playVideoGoneScreen) {
                // Turns raw list indexes into data positions. For example, with firstVisible 4, 6
                // visible rows and 1 header, the range is 3 to 8. A playing position of 2 then
                // moves to the small window, and a position of 5 brings a small window back
                // inline.
                this.firstVisibleItem = firstVisibleItem - headViewCount;
                this.lastVisibleItem = this.firstVisibleItem + visibleItemCount - 1;
                int position = videoPlayer.getPlayPosition();
                //当前播放的视频滑出屏幕时以小窗口显示
                if (position < this.firstVisibleItem || position > this.lastVisibleItem) {
                    if (!videoPlayer.isSmall()) {
                        videoPlayer.showSmallVideo(new Point(VideoPlayerHelper.SMALL_WIDTH,
                                VideoPlayerHelper.SMALL_HEIGHT), false, true);
                    }
                } else if (videoPlayer.isSmall()) {
                    videoPlayer.smallVideoToNormal();
                }
            }
        }
    }

    /**
     * 获取video组件
     */
    @Override
    public VideoPlayer getTracker() {
        return videoPlayer;
    }

    /**
     * position must be a valid index into newsList. The play position and tag are set before
     * starting, so the scroll and small-window callbacks can find this row.
     */
    final void playNewsAt(int position, View v) {
        News news = newsList.get(position);
        newsListAdapter.setContextAndKeyword(NewsSearchActivity.this, keyword);
        videoPlayer.setPlayPositionAndTag(position, TAG);
        videoPlayer.startPlay(news.getVideo_url());
    }

    void bindVideoItem(int position, View convertView, FrameLayout flVideoCoverLayout, ImageView ivPlayVideoIcon) {
        // The adapter calls this for each video row through the method reference passed at
        // construction. It registers the row with the player and makes a tap on the cover start
        // that item.
        videoPlayer.addVideoPlayer(position, convertView, TAG, flVideoCoverLayout, ivPlayVideoIcon);
        flVideoCoverLayout.setOnClickListener(v -> playNewsAt(position, v));
    }

    /**
     * 保存搜索关键词到历史记录
     *
     * @param keyword
     */
    private void saveKeyword(String keyword) {
        recentKeywords.clear();
        // Works on a copy of the history and removes every entry equal to the keyword, so the
        // keyword is re-added at the end as the newest.
        recentKeywords.addAll(historyKeywords);
        Iterator<String> it = recentKeywords.iterator();

        while (it.hasNext()) {
            String k = it.next();
            if (k.equals(keyword)) {
                it.remove();
            }
        }
        // A repeat of the last saved keyword changes nothing. Neither the list nor the preferences
        // are touched.
        if (!lastKeyword.equals(keyword)) {
            // Keeps at most ten entries. With ten already stored and a new keyword, index 0 (the
            // oldest) is dropped before appending, which leaves ten. A keyword already present was
            // removed above, so it only moves to the end.
            if (recentKeywords.size() < 10) {
                recentKeywords.add(keyword);
            } else {
                recentKeywords.remove(0);
                recentKeywords.add(keyword);
            }
            LogUtils.e("keyWords " + JsonUtils.toJson3(recentKeywords));
            // refreshKeywordGrid reads this stored JSON back into historyKeywords, so the history
            // list and the grid follow the saved value.
            prefs.put("get_news_search_keys", JsonUtils.toJson3(recentKeywords));
            refreshKeywordGrid();
            lastKeyword = keyword;
        }
    }

    private void searchNews(final String keyword, final int page, final String lastModify) {
        // Without a network the search stops before the loading dialog appears. Callers have
        // already cleared newsList and switched to the result view.
        if (!AppUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, "您的网络未连接！");
            return;
        }
        loadingDialog.setMessage("正在搜索...");
        loadingDialog.show();
        // The executor calls run on its worker thread. The request result is passed on from the
        // callback below.
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                newsApi.searchNews(keyword, page, lastModify, new ResultCallback<List<News>>() {
                    @Override
                    public void onError(int ret_code, String msg) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ToastUtil.showToast(NewsSearchActivity.this, msg);
                    }

                    @Override
                    public void onSuccess(List<News> result) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // The list is changed in the handler, not here.
                        Message msg = new Message();
                        msg.what = 103;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }));
    }

    private void initImageConfig() {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        // The same placeholder image is shown while loading and on failure. It becomes the default
        // for every image this BitmapUtils displays.
        Drawable drawable = AppUtil.getDrawableById(this, R.drawable.default_news_img_1);
        config.setLoadFailedDrawable(drawable);
        config.setLoadingDrawable(drawable);
        bitmapUtils.configDefaultDisplayConfig(config);
    }

    private void loadHotSearch() {
        fetchHotSearchList();
    }

    /**
     * 获取热搜列表
     */
    private void fetchHotSearchList() {
        loadingDialog.setMessage("正在加载...");
        loadingDialog.show();
        // The value comes from the "jq_lastmodify" preference and is empty when unset.
        hotSearchLastModify = prefs.getString("jq_lastmodify", "");
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                newsApi.getHotSearch(hotSearchLastModify, new ResultCallback<List<NewsHotSearchBean>>() {
                    @Override
                    public void onError(int ret_code, String msg) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(List<NewsHotSearchBean> result) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Message msg = new Message();
                        msg.what = 101;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }));
    }

    private void initViews() {
        initImageConfig();
        // The screen opens on the hot-term and history panel, with the result list hidden.
        scrollView.setVisibility(View.VISIBLE);
        resultListView.setVisibility(View.GONE);
        searchEditText.setFocusable(true);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = searchEditText.getText().toString().trim();
                // An empty box switches back to the keyword panel. keyword is updated only for
                // non-empty text, so after the box is cleared it still holds the previous term.
                if (key == null || key.isEmpty()) {
                    scrollView.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.GONE);
                } else {
                    keyword = DensityUtils.filterText(key);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    // Both checks are needed because keyword keeps its last non-empty value after
                    // the box is emptied.
                    if (keyword == null || keyword.isEmpty() || searchEditText.getText().toString().trim().isEmpty()) {
                        return true;
                    }
                    // A new search starts from an empty list, page 1 and an empty last-modify
                    // value.
                    newsList.clear();
                    newsListAdapter.setContextAndKeyword(NewsSearchActivity.this, keyword);
                    scrollView.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                    pageNumber = 1;
                    newsSearchLastModify = "";
                    searchNews(keyword, pageNumber, newsSearchLastModify);
                    handled = true;
                }
                // Returning false for other editor actions leaves them to the default handling.
                return handled;
            }
        });
        refreshKeywordGrid();
        hotSearchList = new ArrayList<NewsHotSearchBean>();
        hotSearchAdapter = new HotSearchAdapter(this, hotSearchList);
        hotSearchGridView.setAdapter(hotSearchAdapter);
        hotSearchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NewsHotSearchBean hs = hotSearchList.get(position);
                // setText also fires afterTextChanged, which stores the filtered text. The next
                // line then replaces keyword with the unfiltered box text.
                searchEditText.setText(hs.getTitle());
                keyword = searchEditText.getText().toString();
                newsList.clear();
                scrollView.setVisibility(View.GONE);
                resultListView.setVisibility(View.VISIBLE);
                pageNumber = 1;
                newsSearchLastModify = "";
                searchNews(keyword, pageNumber, newsSearchLastModify);
            }
        });
        // These lists must exist before the adapter and click handlers below use them.
        newsList = new ArrayList<News>();
        hotNewsList = new ArrayList<DaoduNews>();
        newsAcross = new NewsAcross();
        channelItem = new ChannelItem();

        footerView = new XFooterView(this);
        // The footer is added as a non-selectable view and stays hidden until the end of the list
        // is reached.
        footerView.setState(0);
        footerView.hide();
        ((ListView) resultListView.getRefreshableView()).addFooterView(footerView, null, false);
        // Records which news ids were opened and recolors titles to match.
        readStatusManager = new ReadStatusCache(ReadStatusType.NES);
        newsListAdapter = new NewsListAdapter(this, newsList, readStatusManager, this::bindVideoItem);
        resultListView.setAdapter(newsListAdapter);
        resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
                // Every scroll is forwarded with the list's header count, so onProgress can work
                // in data positions.
                onProgress(TAG, firstVisible, visibleCount, ((ListView) resultListView.getRefreshableView()).getHeaderViewsCount());
            }
        });
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is ignored outright.
                if (position == 0) {
                    return;
                }
                int index = ((ListView) resultListView.getRefreshableView()).getHeaderViewsCount();
                boolean hasHotTopic = !hotNewsList.isEmpty();

                // Converts a list position into a newsList index. For example, with 1 header and
                // no hot-topic entries, position 2 gives index 1. Taps on the footer or past the
                // data fall outside the range and return.
                int newsPos = hasHotTopic ? position - index - 1 : position - index;

                if (newsList == null || newsPos < 0 || newsPos >= newsList.size())
                    return;
                News news = newsList.get(hasHotTopic ? position - index - 1 : position - index);
                NewsNavigator.openNews(NewsSearchActivity.this, news);
                // Items that carry an ad id report the open action.
                if (!TextUtils.isEmpty(news.getAdid()))
                    ActionReporter.getInstance(NewsSearchActivity.this).report(news.getAdid(), "新闻列表");
                // Marks the item read and recolors the tapped title right away, without redrawing
                // the whole list.
                readStatusManager.markRead(news.getNewsid());
                TextView title = (TextView) view.findViewById(R.id.tv_news_title);
                readStatusManager.applyColorForId(news.getNewsid(), title);

            }
        });
        resultListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Stops a second load from starting while the footer is loading or a pull-refresh
                // is running.
                if (!footerView.isLoading() && !resultListView.isRefreshing()) {
                    footerView.show();
                    footerView.setState(2);
                    onListEndReached();
                }
            }
        });
    }

    private void refreshKeywordGrid() {
        String jsonString = prefs.getString("get_news_search_keys", "");
        // When the stored value is empty, nothing is parsed and historyKeywords keeps its current
        // contents. The clear dialog therefore empties the list itself first.
        if (jsonString != null && !jsonString.isEmpty()) {
            List<String> keywords = JsonUtils.fromJson2(jsonString, new TypeToken<List<String>>() {
            }.getType());
            historyKeywords.clear();
            historyKeywords.addAll(keywords);
        }
        if (historyKeywords != null && historyKeywords.size() > 0) {
            keywordLayout.setVisibility(View.VISIBLE);
            keywordGrid.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = keywordGrid.getLayoutParams();
            // Two keywords per row, each row 45dp high. For example, 5 keywords need 3 rows, which
            // is 135dp converted to pixels.
            if (historyKeywords.size() % 2 == 0) {
                params.height = historyKeywords.size() / 2 * DensityUtils.dip2px(this, 45.0F);
            } else {
                params.height = (historyKeywords.size() / 2 + 1) * DensityUtils.dip2px(this, 45.0F);
            }
            keywordGrid.setLayoutParams(params);
            keywordGrid.setGridAdapter(new MyGridLayout.GridAdapter() {

                @Override
                public View getView(int index) {
                    View view = LayoutInflater.from(NewsSearchActivity.this).inflate(R.layout.news_search_ls_gird_item, null);
                    TextView name = view.findViewById(R.id.news_search_grid_item_name);
                    // The order is reversed so grid cell 0 shows the newest keyword.
                    name.setText(historyKeywords.get(historyKeywords.size() - 1 - index));
                    name.setTag(historyKeywords.get(historyKeywords.size() - 1 - index));
                    return view;
                }

                @Override
                public int getCount() {
                    return historyKeywords.size();
                }
            });
            keywordGrid.setOnItemClickListener(new MyGridLayout.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int index) {
                    // Uses the same reversed index as getView, so the tapped cell maps back to its
                    // keyword.
                    String key = historyKeywords.get(historyKeywords.size() - 1 - index);
                    searchEditText.setText(key);
                    keyword = searchEditText.getText().toString();
                    newsList.clear();
                    newsListAdapter.setContextAndKeyword(NewsSearchActivity.this, keyword);
                    scrollView.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                    pageNumber = 1;
                    newsSearchLastModify = "";
                    searchNews(keyword, pageNumber, newsSearchLastModify);
                }
            });
        } else {
            keywordLayout.setVisibility(View.GONE);
            keywordGrid.setVisibility(View.GONE);
        }
    }

    /**
     * 加载更多
     */
    private void onListEndReached() {
        // Without a network, no page is requested and pageNumber does not change.
        if (AppUtil.isNetworkAvailable(this)) {
            loadNextPage();
        } else {
            ToastUtil.showToast(this, R.string.toast_error_network);
        }
    }

    /**
     * 获取追加的数据
     */
    private void loadNextPage() {
        // The page number advances before the request is sent and goes back if it fails. The
        // stored last-modify value goes with each follow-up page, while a new search sends an
        // empty one.
        pageNumber++;
        // The value is read from the "news_search_lastmodify" preference, with an empty default.
        newsSearchLastModify = prefs.getString("news_search_lastmodify", "");
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                // pageNumber and newsSearchLastModify are read when the task runs, not when it is
                // queued.
                newsApi.searchNews(keyword, pageNumber, newsSearchLastModify, new ResultCallback<List<News>>() {
                    @Override
                    public void onError(int ret_code, String msg) {
                        pageNumber--;
                        ToastUtil.showToast(NewsSearchActivity.this, msg);
                        footerView.setState(0);
                        newsListAdapter.setContextAndKeyword(NewsSearchActivity.this, keyword);
                    }

                    @Override
                    public void onSuccess(List<News> result) {
                        Message msg = new Message();
                        // Message 105 appends the results, unlike 103, which replaces the list.
                        msg.what = 105;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }));
    }

    /**
     * 弹出清除历史搜索记录的提示框
     */
    private void showClearHistoryDialog() {
        confirmDialog = DialogUtils.showConfirmDialog(this, "", "是否清除搜索历史记录？", "确定", "取消", new DialogUtils.OnButtonClickListener() {

            @Override
            public void onButtonClick(int btnId) {
                switch (btnId) {
                    case 1:
                        // Clears the memory lists, lastKeyword and the stored value. The refresh
                        // then finds nothing and hides the keyword panel, and the same keyword can
                        // be saved again later.
                        historyKeywords.clear();
                        recentKeywords.clear();
                        lastKeyword = "";
                        prefs.put("get_news_search_keys", "");
                        refreshKeywordGrid();
                        break;
                    case 2:
                        confirmDialog.cancel();
                        break;
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        try {
            // The keyboard is hidden only when a focused view with a window token exists. Any
            // failure is printed, not thrown.
            View view = this.getCurrentFocus();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                if (binder != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a closed activity
     * alive.
     */
    private static class WeakActivityHandler extends Handler {
        private final WeakReference<NewsSearchActivity> activityRef;

        public WeakActivityHandler(NewsSearchActivity activity) {
            activityRef = new WeakReference<NewsSearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            if (activityRef.get() == null) {
                return;
            }
            List<News> result;
            switch (msg.what) {
                case 101: //获取热搜列表
                    List<NewsHotSearchBean> newsHotSearchBeanList = (List<NewsHotSearchBean>) msg.obj;
                    // A null or empty reply keeps the hot terms already shown.
                    if (newsHotSearchBeanList != null && newsHotSearchBeanList.size() > 0) {
                        activityRef.get().hotSearchList.clear();
                        activityRef.get().hotSearchList.addAll(newsHotSearchBeanList);
                        activityRef.get().hotSearchAdapter.notifyDataSetChanged();
                    }
                    break;
                case 103: //得到搜索结果
                    result = (List<News>) msg.obj;
                    // The keyword is saved to history on every successful first page, even one
                    // with no results.
                    activityRef.get().saveKeyword(activityRef.get().keyword);
                    // On an empty result, newsList stays as the caller cleared it before
                    // searching.
                    if (result != null && result.size() > 0) {
                        activityRef.get().newsList.clear();
                        activityRef.get().newsList.addAll(result);
                        activityRef.get().newsListAdapter.setNewsList(activityRef.get().newsList);
                        activityRef.get().newsListAdapter.setContextAndKeyword(activityRef.get(), activityRef.get().keyword);
                    }
                    break;
                case 105: //得到更多搜索结果
                    result = (List) msg.obj;
                    // A non-empty page is appended and the footer returns to state 0. An empty
                    // page sets state 3, hides the footer and shows a notice that there are no
                    // more results.
                    if (result != null && result.size() > 0) {
                        activityRef.get().newsList.addAll(result);
                        activityRef.get().footerView.setState(0);
                        activityRef.get().newsListAdapter.setContextAndKeyword(activityRef.get(), activityRef.get().keyword);
                    } else {
                        activityRef.get().footerView.setState(3);
                        activityRef.get().footerView.hide();
                        ToastUtil.showToast(activityRef.get(), "没有更多");
                    }
                default:
                    break;
            }
        }
    }
}
