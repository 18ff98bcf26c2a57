/*
 * Shows one live event's detail screen: a video player or cover image sits above a paged list of
 * live messages. The list's header row holds the title, tag, start date and a collapsible HTML
 * description. Pull-to-refresh and scrolling to the end call onRefresh and onLoadMore, and both go
 * through loadMessages. Its callback clears the busy flags, sets the footer, refills the header
 * and the live object from the first page, and appends messages. When the server marks the live as
 * refreshing, a countdown timer polls for changes. On a change it reloads, or shows a fresh bar if
 * the user has scrolled away from the top.
 */
package com.obrenia.yongpai.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.PersonalCommentApi;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.live.adapter.LiveMessageAdapter;
import com.obrenia.yongpai.live.bean.Live;
import com.obrenia.yongpai.live.jsonBean.LiveMessageJson;
import com.obrenia.yongpai.live.jsonBean.LiveMessageListJson;
import com.obrenia.yongpai.live.jsonBean.LiveRefreshV3Json;
import com.obrenia.yongpai.live.request.LiveRequest;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.CountdownTimer;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.videoplayer.VideoListPlayer;
import com.obrenia.yongpai.widget.RatioImageView;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.obrenia.yongpai.zhukun.share.ShareDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveDetailActivity extends BaseActivity implements View.OnClickListener, XListView.RefreshListener {
    /**
     * Width over height of the player, about 16:9; adjustPlayerHeight divides by it.
     */
    private static float aspectRatio = 1.7777778F;
    private VideoListPlayer videoPlayer;
    private LiveRequest liveApi;
    private PersonalCommentApi contextHelper;
    private Live live;
    public FrameLayout playerContainer;
    private ImageView expandButton;
    private WebView descWebView;
    @ViewInject(R.id.lv_live)
    private XListView listView;
    @ViewInject(R.id.tv_live_freshbar)
    private TextView freshBar;
    private LiveMessageAdapter adapter;
    private RatioImageView videoImage;
    private TextView titleView;
    private TextView tagView;
    private TextView timeView;
    private ShareDialog shareHelper;
    /**
     * Written by onScroll and read by onScrollStateChanged, so load-more only starts once
     * scrolling stops near the end.
     */
    private boolean scrolledToBottom;
    /**
     * Set by onRefresh while a first-page request is in flight; it also makes the polling timer
     * skip its tick.
     */
    private boolean loadingMore;
    /**
     * Set by onLoadMore while a next-page request is in flight; finishLoad clears it together with
     * loadingMore.
     */
    private boolean refreshing;
    private boolean viewInitialized;
    /**
     * Set from every successful response; while true, onLoadMore sends no request.
     */
    private boolean noMoreData;
    private List<PersonalComment> personalComments = new ArrayList<>();
    private List<LiveMessageJson> messages = new ArrayList<>();
    private int pageSize = 10;
    /**
     * Number of pages appended since the last reset to 0; requests ask for the one-based page
     * pageIndex + 1.
     */
    private int pageIndex = 0;
    /**
     * Server timestamp from the latest page, sent by the polling tick to ask whether anything
     * changed.
     */
    private String lastModify;
    /**
     * Created in onCreate after initView; startClock does nothing while it is still null.
     */
    private CountdownTimer clockTimer;
    private List<String> pendingList = new ArrayList<String>();

    /**
     * Builds the message list with its header row, wires the expand toggle and the scroll-driven
     * paging, then starts the first refresh; listView must already be injected.
     */
    private void initView() {
        playerContainer = (FrameLayout) findViewById(R.id.player);

        View headerView = LayoutInflater.from(this).inflate(R.layout.item_live_detail_head, null);
        videoImage = (RatioImageView) headerView.findViewById(R.id.iv_video);
        titleView = (TextView) headerView.findViewById(R.id.tv_live_detail_header_title);
        tagView = (TextView) headerView.findViewById(R.id.tv_live_detail_header_lable);
        timeView = (TextView) headerView.findViewById(R.id.tv_live_detail_header_time);
        descWebView = (WebView) headerView.findViewById(R.id.tv_live_detail_header_des);
        WebSettings webSettings = descWebView.getSettings();
        // The description is loaded as HTML text, so the default encoding keeps non-ASCII
        // characters readable.
        webSettings.setDefaultTextEncodingName("UTF-8");
        expandButton = (ImageView) headerView.findViewById(R.id.iv_live_detail_header);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the description between shown and hidden and swaps the arrow to
                // match.
                if (descWebView.getVisibility() == View.VISIBLE) {
                    descWebView.setVisibility(View.GONE);
                    expandButton.setImageDrawable(AppUtil.getDrawableById(mContext, R.drawable.arrow_down));
                } else {
                    descWebView.setVisibility(View.VISIBLE);
                    expandButton.setImageDrawable(AppUtil.getDrawableById(mContext, R.drawable.arrow_up));
                }
            }
        });

        adapter = new LiveMessageAdapter(this, messages, headerView);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(currentTimeText());
        listView.setPullLoadEnable(true);
        // The footer stays hidden until a response says further pages exist.
        listView.hideFooter();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more fires only when the fling or drag has ended near the bottom, so one
                // scroll gives one request.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrolledToBottom) {
                    listView.startLoadMore();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // true once the last or second to last item is visible
                scrolledToBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
        viewInitialized = true;
        // Asks for the first page as soon as the list is ready; loadMessages reads live's id, so
        // live must be set before this.
        listView.startRefresh();
        LogUtils.w(this.getClass().getSimpleName() + "-----------------initView");
    }

    /**
     * Picks one of three cases. With no recorded and no live URL, the player is hidden and the
     * cover image is shown if there is one. If the current player is already playing one of the
     * live's URLs, nothing changes. Otherwise a new player is built.
     */
    private void refreshVideo() {
        if (TextUtils.isEmpty(live.getVedio_url()) && TextUtils.isEmpty(live.getLive_vedio_url())) {
            playerContainer.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(live.getVedio_image())) {
                videoImage.setVisibility(View.VISIBLE);
                bu.display(videoImage, live.getVedio_image());
            } else {
                videoImage.setVisibility(View.GONE);
            }
        } else if (videoPlayer != null && !TextUtils.isEmpty(videoPlayer.getPlayingUrl())
                && (videoPlayer.getPlayingUrl().equals(live.getVedio_url())
                || videoPlayer.getPlayingUrl().equals(live.getLive_vedio_url()))) {
        } else {
            videoPlayer = new VideoListPlayer(LiveDetailActivity.this);
            playerContainer.setVisibility(View.VISIBLE);
            videoImage.setVisibility(View.GONE);
            String videoUrl;
            // The live stream URL wins when present; with only a recorded URL, that URL is played.
            if (TextUtils.isEmpty(live.getLive_vedio_url())) {
                videoUrl = live.getVedio_url();
            } else {
                videoUrl = live.getLive_vedio_url();
            }
            videoPlayer.addVideo(playerContainer, null, live.getVedio_image(), videoUrl, false, true);
            videoPlayer.play(0);
            adjustPlayerHeight();
        }
    }

    /**
     * Both callbacks call this first, so the list's spinners stop and the busy flags clear even
     * when the response is null or reports an error.
     */
    private void finishLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        refreshing = false;
        loadingMore = false;
    }

    /**
     * Month-day and 24-hour time, shown as the list's last refresh time.
     */
    private String currentTimeText() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private void loadMessages() {
        // The stored timestamp is kept per live id and defaults to "0" when this live was never
        // loaded.
        String lastModify = sp.getString("live_lastModify" + this.live.getLiveid(), "0");
        String userId = null;
        // The user id is sent only when the stored login flag is set; otherwise null goes to the
        // request.
        if (sp.getBoolean("isLogined", false))
            userId = sp.getString("user_id", null);

        liveApi.getLiveDetail(live.getLiveid(), AppUtil.getDeviceId(this), userId, pageIndex + 1, pageSize, lastModify, new Callback2<PageJson<LiveMessageListJson>>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                finishLoad();
            }

            @Override
            public void onSuccess(PageJson<LiveMessageListJson> json) {
                finishLoad();

                // A null response leaves the list, the footer and pageIndex as they were.
                if (json == null) return;

                // ret must be a decimal integer string, because Integer.parseInt throws on
                // anything else.
                int ret = Integer.parseInt(json.getRet());
                // pageIndex has not been advanced yet here, so the page just received is
                // pageIndex + 1. With a page total of 3, the third response hides the footer. A
                // ret of 110 also ends paging.
                if (pageIndex + 1 >= json.getPageTotal() || 110 == ret) {
                    listView.hideFooter();
                    noMoreData = true;
                } else {
                    listView.showFooter();
                    noMoreData = false;
                }

                // Any non-zero ret, 110 included, stops here after the footer update, so nothing
                // is appended and pageIndex does not advance.
                if (ret != 0) return;
                // The first page clears old messages and refills the header from the server's copy
                // of the live.
                if (pageIndex == 0) {
                    listView.setRefreshTime(currentTimeText());
                    messages.clear();
                    Live live = json.getData().getLive();
                    if (live != null) {
                        // From here on, refreshVideo, startClock and the polling tick use the
                        // server's copy.
                        LiveDetailActivity.this.live = live;
                        // An is_refresh of 1 turns on polling.
                        if (1 == LiveDetailActivity.this.live.getIs_refresh()) {
                            startClock();
                        }
                        titleView.setText(LiveDetailActivity.this.live.getTitle());
                        tagView.setText(LiveDetailActivity.this.live.getTag());
                        tagView.setBackgroundDrawable(AppUtil.createRoundedBackground(LiveDetailActivity.this.live.getTagColor()));
                        // Shows the first 10 characters of the start time; substring throws if the
                        // string is shorter.
                        timeView.setText(LiveDetailActivity.this.live.getStartTime().substring(0, 10));
                        if (TextUtils.isEmpty(LiveDetailActivity.this.live.getBody())) {
                            expandButton.setVisibility(View.GONE);
                        } else {
                            expandButton.setVisibility(View.VISIBLE);
                            descWebView.loadData(LiveDetailActivity.this.live.getBody(), "text/html; charset=UTF-8", null);
                        }
                        refreshVideo();

                        // The share text falls back to the title when there is no subtitle.
                        String shareSubtitle = TextUtils.isEmpty(live.getSubtitle()) ? live.getTitle() : live.getSubtitle();
                        shareHelper = new ShareDialog(LiveDetailActivity.this, live.getLiveid(), live.getForwardUrl(), live.getTitle(), shareSubtitle, live.getTb1());
                    }
                }

                messages.addAll(json.getData().getLive_messge_list());
                adapter.notifyDataSetChanged();
                LogUtils.w("notifyDataSetChanged+_+_+_+_++_+_+_+_+_+_+_++_+_+_+_+_+_+_+_+_+_+_+_+_+_+_+");
                // Saving the timestamp under this live's id makes the next loadMessages send it.
                sp.put("live_lastModify" + LiveDetailActivity.this.live.getLiveid(), json.getLastModify());
                LiveDetailActivity.this.lastModify = json.getLastModify();
                // The list is now current, so the new-content bar is hidden.
                freshBar.setVisibility(View.GONE);

                // Advanced only when ret is 0, so a failed page is asked for again next time.
                pageIndex++;
            }
        });
    }

    /**
     * The tick interval is the live's refresh value in seconds, floored at 3: a value of 10 gives
     * 10000 ms, and 2 gives 3000 ms.
     */
    private void startClock() {
        int interval = 3;
        if (clockTimer != null) {
            if (live.getRefresh() >= 3) {
                interval = live.getRefresh();
            }
            clockTimer.setTickInterval(interval * 1000);
            clockTimer.start();
        }
    }

    private void adjustPlayerHeight() {
        // Screen width minus 20dp; on a 1080px screen at 3x density that is 1080 - 60 = 1020.
        int width = AppUtil.getScreenWidth(LiveDetailActivity.this) - DensityUtils.dip2px(this, 20.0F);
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        // 1020 / 1.7777778 truncates to a height of 573.
        layoutParams.height = (int) (width / aspectRatio);
    }


    @Override
    public void onRefresh() {
        // Does nothing while either request is in flight. Otherwise it resets to the first page,
        // so the response replaces the list rather than appending to it.
        if (loadingMore || refreshing)
            return;
        pageIndex = 0;
        loadingMore = true;
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        // Also does nothing once the last page has been seen.
        if (loadingMore || refreshing || noMoreData)
            return;
        refreshing = true;
        loadMessages();
    }


    @Override
    protected String initTitleCenterString() {
        return null;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }


    @Override
    @OnClick(R.id.tv_live_freshbar)
    public void onClick(View view) {
        // Jumps back to the top and reloads; onRefresh still returns early if a request is already
        // running.
        freshBar.setVisibility(View.GONE);
        listView.smoothScrollToPosition(0);
        onRefresh();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_fragment_livedetail);
        // Fills the @ViewInject fields and binds the @OnClick handler; it must come before
        // initView, which uses listView.
        ViewUtils.inject(this, this);
        contextHelper = new PersonalCommentApi(this);
        liveApi = new LiveRequest(this);
        // Taken from the intent until the first page replaces it.
        live = (Live) getIntent().getSerializableExtra("live");
        initView();

        // polls the server for new messages while the live is refreshing
        clockTimer = new CountdownTimer(this, 3000L, 3000L, Integer.MAX_VALUE,
                new CountdownTimer.CountdownListener() {
                    @Override
                    public void onFinish() {
                        LogUtils.w("clockAction+++++++++++++++++++onStop");
                    }

                    @Override
                    public void onStart() {
                        LogUtils.w("clockAction+++++++++++++++++++onStart");
                    }

                    @Override
                    public void onTick(int count) {
                        LogUtils.w("clockAction+++++++++++++++++++onTrigger:" + lastModify);
                        // Skips the poll while a first-page reload is in flight.
                        if (!loadingMore) {
                            // Only success or failure is used; the response body is not read.
                            liveApi.refreshLive(live.getLiveid(), lastModify, new Callback2<LiveRefreshV3Json>() {
                                @Override
                                public void onError(int errorNo, String strMsg) {
                                    LogUtils.w(errorNo + ":" + strMsg);
                                }

                                @Override
                                public void onSuccess(LiveRefreshV3Json t) {
                                    // Past the first two positions the user is reading further
                                    // down, so a bar is shown instead of reloading under them.
                                    if (listView.getFirstVisiblePosition() > 1) {
                                        freshBar.setVisibility(View.VISIBLE);
                                    } else {
                                        onRefresh();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Stops the polling ticks once the screen is gone.
        if (clockTimer != null)
            clockTimer.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.releaseAllVideos();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            // Recreates the player unless the existing one still reports one of the live's URLs as
            // playing.
            refreshVideo();
        }
    }


}
