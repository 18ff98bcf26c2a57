/*
 * Shows a pull-to-refresh grid of newspapers for one channel and opens the tapped paper. Loads run
 * on view creation, on a pull, through refreshData, or when autoRefresh sets the grid refreshing.
 * Each load goes through loadPapers, which skips the request when too little time has passed since
 * lastLoadTime and still ends the refresh spinner. The window is 3 seconds when refreshMode is 1
 * and 10 minutes otherwise. A successful non-empty result replaces the contents of newsPapers, the
 * list the adapter was built on, and then notifies the adapter.
 */
package com.obrenia.yongpai.activity.readnewspaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrenia.yongpai.adapter.NewspaperAdapter;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.api.NewsPaperApi;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.readnewspaper.NewsPaperBean;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.fragment.BaseFragment;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 报纸主界面
 */
public class NewspaperMainFragment extends BaseFragment {

    /**
     * Set when a request finishes, on success or on error, so a failed load also starts the
     * throttle window; at 0 the first check in loadPapers passes for any real clock.
     */
    public long lastLoadTime = 0;

    /**
     * In loadPapers, any value other than 0 or 1 keeps the 10-minute default.
     */
    private int refreshMode;// 为1时刷新间隔为3秒，其他为10分钟

    private ChannelItem channel;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed the
     * fragment; runnables posted to it from worker threads run there.
     */
    private Handler handler = new Handler();

    private NewsPaperApi newsPaperLoader;


    private PullToRefreshGridView refreshGrid = null;
    private NewspaperAdapter adapter = null;
    private List<NewsPaperBean> newsPapers = new ArrayList<NewsPaperBean>();

    /**
     * position indexes newsPapers, the same list the adapter shows, so grid positions and list
     * indices match.
     */
    private void openNewsPaper(int position) {
        NewsPaperBean newsPaper = newsPapers.get(position);
        Intent intent = new Intent(activity, NewspaperListActivity.class);
        // A paper with no URL opens the native list screen with the bean under the key "newpaper";
        // one with a URL opens a web view with that URL and the paper name.
        if (TextUtils.isEmpty(newsPaper.getUrl())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("newpaper", newsPaper);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            CommonWebViewActivity.startActivity(getContext(), newsPaper.getUrl(), newsPaper.getPapername(), "");
        }

    }

    // 获取列表数据
    private void loadPapers() {
        if (AppUtil.isNetworkAvailable(activity)) {
            long intervalRefreshTime = 10 * 60 * 1000; // 默认10分钟刷新
            switch (refreshMode) {
                case 0:
                    intervalRefreshTime = 10 * 60 * 1000;
                    break;
                case 1:
                    intervalRefreshTime = 3 * 1000;
                    break;
            }
            // Example in mode 1: lastLoadTime 1,000,000 and now 1,002,000 give 2,000, which is not
            // above 3,000, so no request is sent and the else branch only ends the spinner.
            if (System.currentTimeMillis() - lastLoadTime > intervalRefreshTime) {
                // The callbacks end the spinner and stamp lastLoadTime before they handle the
                // result, so an error also blocks a retry until the window passes.
                newsPaperLoader.getNewsPapers(0L, new Callback2<ResultJson<List<NewsPaperBean>>>() {

                    @Override
                    public void onError(int code, String msg) {
                        refreshGrid.onRefreshComplete();
                        lastLoadTime = System.currentTimeMillis();
                        ToastUtil.showToast(activity, msg);
                    }

                    @Override
                    public void onSuccess(ResultJson<List<NewsPaperBean>> result) {
                        refreshGrid.onRefreshComplete();
                        lastLoadTime = System.currentTimeMillis();
                        if (result != null) {
                            List<NewsPaperBean> datas = result.getData();
                            // A null or empty data list leaves the current papers on screen
                            // instead of clearing the grid.
                            if (datas != null && !datas.isEmpty()) {
                                newsPapers.clear();
                                newsPapers.addAll(datas);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            } else {
                // A throttled pull still needs its spinner ended; the delay of 1 second lets the
                // refresh animation finish before onRefreshComplete runs on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshGrid.onRefreshComplete();
                            }
                        }, 1000);
                    }
                }).start();
            }
        } else {
            // With no network, nothing is requested and lastLoadTime stays as it is, so the next
            // pull made online is not throttled by this attempt.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshGrid.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Ends any refresh in progress. If more than 10 minutes have passed since the last load, it
     * waits 1 second and then puts the grid into its refreshing state, but only if the fragment is
     * still user-visible at that moment.
     */
    public void autoRefresh() {
        if (refreshGrid != null) {
            refreshGrid.onRefreshComplete();
            long intervalRefreshTime = 10 * 60 * 1000;
            if (System.currentTimeMillis() - lastLoadTime > intervalRefreshTime) {
                if (refreshGrid != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Visibility is checked when the delayed runnable runs, not
                                    // when autoRefresh was called, so a tab that is left within
                                    // the second is not refreshed.
                                    if (getUserVisibleHint()) {// 判读是否是选中状态
                                        refreshMode = 0;
                                        refreshGrid.setRefreshing();
                                    }
                                }
                            }, 1000);
                        }
                    }).start();
                }
            }
        }

    }

    @Override
    public void loadData() {
    }

    /**
     * Uses the 3-second window, the same as a manual pull.
     */
    @Override
    public void refreshData() {
        refreshMode = 1;
        loadPapers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Requires arguments holding a serializable ChannelItem under "channel"; channel.getId()
        // is read later for the last-updated label.
        channel = (ChannelItem) arguments.getSerializable("channel");
        // 初始化界面
        View view = inflater.inflate(R.layout.activity_newspaper_main, container, false);
        newsPaperLoader = new NewsPaperApi(activity);
        refreshGrid = (PullToRefreshGridView) view.findViewById(R.id.lv_newspaper);
        adapter = new NewspaperAdapter(activity, newsPapers);
        refreshGrid.setAdapter(adapter);
        refreshGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openNewsPaper(position);
            }
        });

        // 上拉和下拉刷新事件
        refreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // A manual pull uses the short 3-second throttle.
                refreshMode = 1;
                loadPapers();
            }
        });
        refreshGrid.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<GridView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<GridView> refreshView, PullToRefreshBase.State state,
                                    PullToRefreshBase.Mode direction) {
                // While the user is pulling, the label shows the relative time stored under a key
                // for this channel, followed by "刷新"; it reads 0 when no time is stored.
                if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
                    long lastRefreshTime = prefs.getLong("news_local_lastmodify_" + channel.getId(), 0L);
                    refreshGrid.getLoadingLayoutProxy()
                            .setLastUpdatedLabel(DateUtils.formatRelativeTime(lastRefreshTime) + "刷新");
                }
            }
        });

        // First load on view creation; lastLoadTime is still 0 here, so the request is sent.
        refreshMode = 1;
        loadPapers();

        return view;
    }

}
