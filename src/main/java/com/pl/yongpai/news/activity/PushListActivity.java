/*
 * Shows one list of news items fetched from the API URL passed in the launch intent, with video
 * playback inside the list. onCreate reads the extras and wires a presenter, a VideoPlayerHelper,
 * a NewsListAdapter and a PagingListHelper around a single newsList, then shows a loading dialog
 * and asks the presenter for data. The presenter reports back through the NewsDataCallback
 * methods: showNews fills the list and onRefresh closes the dialog and the pull indicator.
 * newsList is shared by the adapter, the item binder and the click handler, so it is changed in
 * place and never replaced. The video helper follows the activity's resume, pause and destroy.
 */
package com.pl.yongpai.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.readStatus.ReadStatusCache;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseActivity;
import com.pl.yongpai.image.PagingListHelper;
import com.pl.yongpai.image.VideoPlayerHelper;
import com.pl.yongpai.news.adapter.NewsListAdapter;
import com.pl.yongpai.news.listener.ItemBinder;
import com.pl.yongpai.news.presenter.NewsDetailPresenter;
import com.pl.yongpai.news.view.NewsDataCallback;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class PushListActivity extends BaseActivity implements NewsDataCallback {

    private NewsDetailPresenter newsPresenter;

    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshListView pullToRefreshListView;

    private VideoPlayerHelper videoHelper;

    /**
     * 视频播放
     */
    @ViewInject(R.id.video_full_container)
    private FrameLayout videoContainer;

    private List<News> newsList;

    private NewsListAdapter adapter;

    private PagingListHelper listHelper;

    private ReadStatusCache readStatusManager;
    private LoadingDialog loadingDialog;

    private String apiUrl;

    private String title;

    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;

    private String tag = "PushListActivity";

    /**
     * Puts the "api" and "title" extras that onCreate reads back. FLAG_ACTIVITY_NEW_TASK lets a
     * caller that is not an Activity start this screen.
     */
    public static void start(Context context, String title, String apiUrl) {
        Intent intent = new Intent(context, PushListActivity.class);
        intent.putExtra("api", apiUrl);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void setupTitleBar() {
        // title comes straight from the intent extra, so a missing extra leaves the centre text
        // null.
        titleBar.getTv_center().setText(title);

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
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_list);
        // Injection must follow setContentView and come before titleBar, videoContainer or
        // pullToRefreshListView is used below.
        ViewUtils.inject(this);

        Intent intent = getIntent();
        apiUrl = intent.getStringExtra("api");
        title = intent.getStringExtra("title");

        loadingDialog = new LoadingDialog(this);

        newsPresenter = new NewsDetailPresenter(this, this);
        newsList = new ArrayList<>();
        readStatusManager = new ReadStatusCache(ReadStatusType.NES);

        // The key tag + apiUrl keeps this list's video state apart from other lists. Each helper
        // event redraws the adapter through refreshAdapter.
        videoHelper = new VideoPlayerHelper(this, videoContainer,
                tag + apiUrl, false, false, new VideoPlayerHelper.Callback2() {
            @Override
            public void onEvent() {
                refreshAdapter();
            }});

        setupTitleBar();
        // The binder indexes newsList by the adapter position, so the adapter must be built on
        // this same list instance.
        adapter = new NewsListAdapter(this, newsList, readStatusManager, new ItemBinder() {
            @Override
            public void bindItem(int i, View convertView, FrameLayout videoContainer, ImageView play) {
                News news = newsList.get(i);
                videoHelper.bindVideo(i, convertView, videoContainer, play,
                        news.getTitle(), news.getVideo_url());
            }
        });
        // No header views, pages of 20, and the same tag + apiUrl key as the video helper.
        // onLoadMore is empty, so only a pull refresh reloads, and it reloads the whole URL.
        listHelper = new PagingListHelper(this, pullToRefreshListView,
                adapter, null, 20, tag + apiUrl, new PagingListHelper.PagingCallback() {
            @Override
            public void onRefresh() {
                newsPresenter.loadDetail(apiUrl);
            }

            @Override
            public void onLoadMore(int page) {
            }

            @Override
            public void onItemClick(View view, int position) {
                News news = newsList.get(position);
                if (news != null) {
                    // Only the first open of an item records it as read and recolours its title in
                    // place; later opens skip both steps.
                    if (!readStatusManager.isRead(news.getNewsid())) {
                        readStatusManager.markRead(news.getNewsid());
                        readStatusManager.applyColorForState(true,
                                new TextView[]{(TextView) view.findViewById(R.id.tv_news_title)});
                    }
                    // A null enablebodyurl is passed as 0 so the navigator always gets a number.
                    NewsNavigator.openNewsDetail(PushListActivity.this,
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
                // Hands the visible range and the ListView's header count to the video helper on
                // every scroll.
                videoHelper.onScroll(firstVisibleItem, visibleItemCount,
                        ((ListView) pullToRefreshListView.getRefreshableView()).getHeaderViewsCount());
            }
        });

        // The dialog stays up until the presenter calls onRefresh.
        loadingDialog.show();
        newsPresenter.loadDetail(apiUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        videoHelper.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the video helper reports playing, the back press is swallowed and the activity
        // stays open.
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
    public void onRefresh() {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        this.pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void showNews(List<News> infos) {
        // Clearing first means a null result leaves an empty list. setNewsList runs only for
        // non-null data, and listHelper.showError is called after every delivery.
        newsList.clear();
        if (infos != null) {
            newsList.addAll(infos);
            adapter.setNewsList(newsList);
        }
        adapter.notifyDataSetChanged();
        listHelper.showError();
    }
}
