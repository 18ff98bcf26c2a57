/*
 * Shows a header image and a pull-to-refresh news list for one column, both taken from the intent
 * that start builds. onStart and pull-down load page 1, which replaces the list, and pull-up loads
 * the next page and appends it. NewsApiClient reports through a callback that updates newsList and
 * the adapter. On either outcome, the callback ends the refresh animation one second later.
 * Tapping a row opens that news item through NewsNavigator.
 */
package com.obrenia.yongpai.iluqiao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.NewsApiClient;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.iluqiao.adapter.NewsAdapter;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class ZhuanLanActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * The page last requested. It is set to 1 on start and on pull-down, and raised by one on each
     * pull-up.
     */
    private int currentPage = 1;

    /**
     * Column id from the "id" extra, 0 when the extra is absent.
     */
    private int columnId;

    PullToRefreshListView listView;

    NewsAdapter newsAdapter;

    /**
     * The list the adapter shows. It is replaced by the server's list on page 1 and appended to
     * for later pages.
     */
    List<News> newsList; // 保存新闻

    private NewsApiClient dataLoader;

    private ImageView topImageView;

    @Override
    protected String initTitleCenterString() {
        return null;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanlan);
        initViews();
        // Created after initViews and before onStart, which is the first place it is used.
        dataLoader = new NewsApiClient(this);
    }

    private void initViews() {
        topImageView = (ImageView) findViewById(R.id.img_top);
        listView = (PullToRefreshListView) findViewById(R.id.refreshListView);
        String path = getIntent().getStringExtra("imgurl");
        columnId = getIntent().getIntExtra("id", 0);
        UiHelper.displayImage(mContext, topImageView, path == null ? "" : path);
        newsList = new ArrayList<News>();
        newsAdapter = new NewsAdapter(this, newsList);
        listView.setAdapter(newsAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (newsList != null) {
                    // The pull-to-refresh list keeps its header row at position 0, so position 1
                    // maps to index 0 of newsList.
                    News news = newsList.get(position - 1);
                    NewsNavigator.openNews(ZhuanLanActivity.this, news);
                }
            }
        });
    }

    /**
     * Requests one page for a column. On error it toasts the message. On success a null or empty
     * page changes nothing. Otherwise page 1 becomes the new newsList, later pages are appended to
     * it, and the list is passed to the adapter. Both paths end the refresh animation after 1000
     * ms.
     */
    private void loadNews(int columnId, int page) {
        this.dataLoader.getLeaderNewsList(columnId, page, new Callback2<PageJson<List<News>>>() {

            final void finishRefreshSuccess() {
                listView.onRefreshComplete();
            }

            final void finishRefreshFailure() {
                listView.onRefreshComplete();
            }

            @Override
            public void onError(int errCode, String err) {
                ToastUtil.showToast(ZhuanLanActivity.this, err);
                listView.postDelayed(() ->
                        finishRefreshSuccess(), 1000);
            }

            @Override
            public void onSuccess(PageJson<List<News>> newsListJson) {
                listView.postDelayed(() ->
                        finishRefreshFailure(), 1000);
                List<News> newsList = newsListJson.getData();
                if (newsList != null) {
                    if (!newsList.isEmpty()) {
                        if (page == 1) {
                            ZhuanLanActivity.this.newsList = newsList;
                        } else {
                            ZhuanLanActivity.this.newsList.addAll(newsList);
                        }
                        newsAdapter.setNewsList(ZhuanLanActivity.this.newsList);
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads page 1 each time the screen becomes visible, which drops pages that pull-up
        // loaded earlier.
        if (checkNetwork(true)) {
            currentPage = 1;
            loadNews(columnId, currentPage);
        }
    }

    /**
     * Entry point that passes the header image path as "imgurl" and the column id as "id".
     */
    public static void start(Context context, String path, int id) {
        Intent intent = new Intent(context, ZhuanLanActivity.class);
        intent.putExtra("imgurl", path);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (checkNetwork(true)) {
            currentPage = 1;
            loadNews(columnId, currentPage);
        }
    }

    /**
     * Returns true when a network is available. Otherwise it returns false and shows a toast if
     * showToast is set.
     */
    protected boolean checkNetwork(boolean showToast) {
        if (AppUtil.isNetworkAvailable(this)) {
            return true;
        } else {
            if (showToast) {
                ToastUtil.showToast(this, R.string.toast_error_network);
            }
        }
        return false;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (checkNetwork(true)) {
            // The page advances before the request and is not lowered on an error or an empty
            // page. If page 2 fails, for example, the next pull-up requests page 3.
            currentPage++;
            loadNews(columnId, currentPage);
        }

    }
}
