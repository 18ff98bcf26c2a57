/*
 * Shows the news items of one topic under a header image, loaded 20 at a time, with a share button
 * in the title bar. onCreate reads topic_id, news_id and img from the intent, builds the views and
 * helpers around one shared topicNewsList, and asks TopicPresenter for page 1 and for the topic
 * detail. The TopicView callbacks then act on the results: showTopicNews fills the list and the
 * header image, showTopicDetail creates the share dialog, and hideLoading closes the loading
 * dialog and tells the paging helper to prepare the next page. The video helper follows the
 * activity's resume, pause and destroy.
 */
package com.pl.yongpai.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.readStatus.ReadStatusCache;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.share.ShareDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseActivity;
import com.pl.yongpai.image.PagingListHelper;
import com.pl.yongpai.image.UiHelper;
import com.pl.yongpai.image.VideoPlayerHelper;
import com.pl.yongpai.news.adapter.NewsListAdapter;
import com.pl.yongpai.news.json.TopicDetailBean;
import com.pl.yongpai.news.json.TopicNewsListJson;
import com.pl.yongpai.news.listener.ItemBinder;
import com.pl.yongpai.news.presenter.TopicPresenter;
import com.pl.yongpai.news.view.TopicView;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题新闻
 */

public class TopicNewsListActivity extends BaseActivity implements TopicView {

    private TopicPresenter newsPresenter;

    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshListView pullToRefreshListView;

    private VideoPlayerHelper videoHelper;

    /**
     * 视频播放
     */
    @ViewInject(R.id.video_full_container)
    private FrameLayout videoContainer;

    private List<News> topicNewsList;

    private NewsListAdapter adapter;

    private PagingListHelper listHelper;

    private ReadStatusCache readStatusManager;
    private LoadingDialog loadingDialog;

    private int topicId;

    private String newsId;

    private String imgUrl;

    private LinearLayout headerContainer;

    private ImageView headerImage;

    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;

    private ShareDialog shareHelper;

    private String tag = "TopicNewsListActivity";

    /**
     * Sends the extras in a Bundle. Unlike PushListActivity.start it adds no
     * FLAG_ACTIVITY_NEW_TASK, so the context passed in should be one that can start an activity
     * without a new task, such as an Activity.
     */
    public static void start(Context context, String newsId, int topicId, String img) {
        Intent intent = new Intent(context, TopicNewsListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("topic_id", topicId);
        bundle.putString("news_id", newsId);
        bundle.putString("img", img);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Builds the list header in code. The image stays GONE until showTopicNews gets a non-empty
     * img. This must run before the PagingListHelper is built, because headerContainer is handed
     * to it there.
     */
    private void setupHeader() {
        headerContainer = new LinearLayout(this);
        headerImage = new ImageView(this);
        headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        headerImage.setAdjustViewBounds(true);
        headerImage.setVisibility(View.GONE);
        headerContainer.addView(headerImage,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setupTitleBar() {
        titleBar.getTv_center().setText("专题新闻");

        ImageView backView = new ImageView(this);
        backView.setPadding(20, 20, 20, 20);
        backView.setImageResource(R.drawable.back_black);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });
        titleBar.setBt_left(backView);

        ImageView shareView = new ImageView(this);
        shareView.setPadding(20, 20, 20, 20);
        shareView.setImageResource(R.drawable.fenxiang_n);
        shareView.setScaleType(ImageView.ScaleType.CENTER);
        shareView.setOnClickListener(new View.OnClickListener() {
            // The share button is always shown, but it does nothing until showTopicDetail has
            // created shareHelper, which happens only when a forward URL is present.
            @Override
            public void onClick(View view) {
                if (shareHelper != null) {
                    shareHelper.show();
                }
            }
        });
        titleBar.setBt_right(shareView);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        ViewUtils.inject(this);

        Intent intent = getIntent();
        // topicId falls back to 0 when the extra is missing. That value goes to the presenter, the
        // video key and every request.
        topicId = intent.getIntExtra("topic_id", 0);
        newsId = intent.getStringExtra("news_id");
        imgUrl = intent.getStringExtra("img");

        loadingDialog = new LoadingDialog(this);

        newsPresenter = new TopicPresenter(this, topicId, this);
        topicNewsList = new ArrayList<>();
        readStatusManager = new ReadStatusCache(ReadStatusType.NES);

        // The key tag + topicId keeps each topic's video state separate. Each helper event redraws
        // the list.
        videoHelper = new VideoPlayerHelper(this, videoContainer,
                tag + topicId, false, false, new VideoPlayerHelper.Callback2() {
            @Override
            public void onEvent() {
                refreshAdapter();
            }});

        setupTitleBar();
        // The binder indexes topicNewsList by the adapter position, so the adapter must share this
        // list instance.
        adapter = new NewsListAdapter(this, topicNewsList, readStatusManager, new ItemBinder() {
            @Override
            public void bindItem(int i, View convertView, FrameLayout videoContainer, ImageView play) {
                News news = topicNewsList.get(i);
                videoHelper.bindVideo(i, convertView, videoContainer, play,
                        news.getTitle(), news.getVideo_url());
            }
        });
        setupHeader();
        // Passes the header and a page size of 20. The 20 matches the page size used in every
        // loadTopicNews call below.
        listHelper = new PagingListHelper(this, pullToRefreshListView,
                adapter, new View[]{headerContainer}, 20, tag + topicId, new PagingListHelper.PagingCallback() {
            @Override
            public void onRefresh() {
                // A refresh asks for page 1, which makes showTopicNews clear the list before
                // adding items.
                newsPresenter.loadTopicNews(topicId, newsId, 1, 20);
            }

            @Override
            public void onLoadMore(int page) {
                // The page number comes from the paging helper, and the result is appended to the
                // list.
                newsPresenter.loadTopicNews(topicId, newsId, page, 20);
            }

            @Override
            public void onItemClick(View view, int position) {
                News news = topicNewsList.get(position);
                if (news != null) {
                    // Only the first open of an item marks it as read and recolours its title.
                    if (!readStatusManager.isRead(news.getNewsid())) {
                        readStatusManager.markRead(news.getNewsid());
                        readStatusManager.applyColorForState(true,
                                new TextView[]{(TextView) view.findViewById(R.id.tv_news_title)});
                    }
                    // A null enablebodyurl is sent as 0.
                    NewsNavigator.openNewsDetail(TopicNewsListActivity.this,
                            news.getNewsid(), news.getModeType(),
                            news.getEnablebodyurl() == null ? 0 : news.getEnablebodyurl(), news.getUrl());
                }
            }
        });

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Hands the visible range and the ListView's header count, which includes
                // headerContainer, to the video helper.
                videoHelper.onScroll(firstVisibleItem, visibleItemCount,
                        ((ListView) pullToRefreshListView.getRefreshableView()).getHeaderViewsCount());
            }
        });

        // The dialog is shown only when there is a network, but the requests are sent either way.
        if (AppUtil.isNetworkAvailable(this)) {
            loadingDialog.show();
        }
        // Two requests are sent one after the other; each result comes back through its own
        // callback, showTopicNews or showTopicDetail.
        newsPresenter.loadTopicNews(topicId, newsId, 1, 20);
        newsPresenter.loadTopic(topicId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        videoHelper.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While a video plays, the back press is ignored.
        if (!videoHelper.isPlaying()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is registered again on every resume, before playback is resumed.
        videoHelper.registerReceiver();
        videoHelper.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoHelper.pause();
    }

    final void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // The presenter's loading signal is forwarded to listHelper.showError.
        listHelper.showError();
    }

    @Override
    public void showError(String message) {
    }

    /**
     * Closes the dialog only if it is showing, then lets the paging helper prepare the next page.
     */
    @Override
    public void hideLoading() {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        this.listHelper.prepareNextPage();
    }

    @Override
    public void showTopicNews(TopicNewsListJson topicNewsListJson, int page) {
        // Page 1 replaces the list and later pages append. For example, a refresh that returns 20
        // items followed by page 2 that returns 20 leaves 40 rows.
        if (1 == page) {
            topicNewsList.clear();
        }
        if (topicNewsListJson != null) {
            topicNewsList.addAll(topicNewsListJson.getData());
            String img = topicNewsListJson.getImg();
            // The header is shown only for a non-empty img. Once shown, it stays visible even when
            // a later page has no img.
            if (!TextUtils.isEmpty(img)) {
                headerImage.setVisibility(View.VISIBLE);
                UiHelper.displayImageWithDefault(this, headerImage, img, R.drawable.default_news_img_1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTopicDetail(TopicDetailBean topicDetailBean) {
        // The share dialog is created only when both the bean and its forwardUrl are present. The
        // topic name and image are passed in, with the other two text arguments left empty.
        if (topicDetailBean != null) {
            String forwardUrl = topicDetailBean.getForwardUrl();
            if (!TextUtils.isEmpty(forwardUrl)) {
                shareHelper = new ShareDialog(this, "", forwardUrl,
                        topicDetailBean.getName(), "", topicDetailBean.getImage());
            }
        }
    }

}
