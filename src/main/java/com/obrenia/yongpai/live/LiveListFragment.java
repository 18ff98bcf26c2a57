/*
 * Shows a pull-to-refresh list of live entries, loaded 20 at a time through LiveRequest, and opens
 * LivePageActivity for a tapped row. onCreateView builds the view once and then calls
 * loadPage(true). Pull-down resets the shared page counter to 1 and pull-up increments it.
 * loadNews then replaces newsList for page 1 or appends to it for later pages.
 */
package com.obrenia.yongpai.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.fragment.BaseFragment;
import com.obrenia.yongpai.live.adapter.LiveListAdapter;
import com.obrenia.yongpai.live.request.LiveRequest;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class LiveListFragment extends BaseFragment {
    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;
    private PullToRefreshListView listView;
    private LiveListAdapter adapter;
    private List<News> newsList;
    /**
     * Page of the latest request, starting at 1; loadPage moves it before each request and onError
     * rolls it back.
     */
    private int page = 1;


    private void loadNews(LiveRequest request) {
        long loadStartTime = System.currentTimeMillis();
        // The callback reads the page field when it runs, not the value it had when the request
        // was sent.
        request.getNewsList(page, 20, new Callback2<PageJson<List<News>>>() {
            @Override
            public void onSuccess(PageJson<List<News>> result) {
                listView.onRefreshComplete();
                if (result != null) {
                    if (page == 1) {
                        // Page 1 replaces the list object itself, so the adapter has to be handed
                        // the new list through setItems below.
                        newsList = result.getData();
                    } else {
                        newsList.addAll(result.getData());
                    }
                    // An empty result on a later page leaves the adapter showing what it already had.
                    if (page == 1 || !newsList.isEmpty()) {
                        // populate data to adapter
                        adapter.setItems(newsList);
                    }
                }
            }

            @Override
            public void onError(int errCode, String message) {
                listView.onRefreshComplete();
                // Undoes the increment from loadPage, so after page 3 fails the counter returns to
                // 2 and the next pull-up asks for page 3 again.
                if (page > 1) {
                    page--;
                }
            }
        });
    }


    private void loadPage(boolean pullDown) {
        // Without a network the page counter is left unchanged and only the refresh indicator is
        // cleared.
        if (checkNetwork(true)) {
            if (pullDown) {
                page = 1;
            } else {
                page++;
            }
            LiveRequest request = new LiveRequest(activity);
            loadNews(request);
        } else {
            listView.onRefreshComplete();
        }
    }


    public void initViews() {
        // The list is found by hand, while titleBar has already been filled by ViewUtils.inject.
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_live);

        titleBar.setCenterText("直播大厅");
        titleBar.getTv_center().setTextColor(getResources().getColor(R.color.normal_text_color));
        titleBar.getTv_center().setBackgroundResource(R.color.main_defult_bg);
        newsList = new ArrayList<>();

        adapter = new LiveListAdapter(getContext(), R.layout.iluqiao_item_live, newsList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (newsList != null) {
                    // Shifts the row position down by one, so position 3 opens newsList.get(2);
                    // position 0 maps to index 0.
                    int index = position == 0 ? 0 : position - 1;
                    News news = newsList.get(index);
                    LivePageActivity.start(getContext(),news.getNewsid());
                }
            }
        });

    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // The root view is kept across calls, so injection, setup and the first load run once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live, container,
                    false);
            ViewUtils.inject(this, rootView);
            initViews();
            loadPage(true);
        }
        // A kept rootView may still belong to its previous parent; it is detached first, because
        // Android refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
