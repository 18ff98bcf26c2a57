/*
 * Shows the user's reward history records as a paged pull-to-refresh list. A pull-down, and the
 * first initView call, reset pageNo to 1 and fetch. A pull-up fetches the next page unless the
 * server's page total is known to be passed. loadOrders remembers the page it asked for, and its
 * callback drops any reply whose page no longer matches pageNo. onDataLoaded merges the accepted
 * rows into rewards, advances pageNo and switches between the list and the empty view. Tapping a
 * row opens a detail activity carrying the chosen bean.
 */
package com.obrenia.yongpai.fragment.score.orders;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.adapter.score.orders.RewardHistoryAdapter;
import com.obrenia.yongpai.activity.score.orders.ScoreOrderPrizeDetailActivity;
import com.obrenia.yongpai.bean.score.orders.RewardHistoryBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.score.orders.RewardHistoryListJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑奖订单
 */
public class ScoreOrderPrizeFragment extends CommonFragment {
    @ViewInject(R.id.ll_no_record)
    private LinearLayout emptyView;
    @ViewInject(R.id.lv_prize)
    private PullToRefreshListView prizeList;

    /**
     * Marker taken from the last reply that carried one and sent with every page after the first;
     * page 1 sends 0 instead.
     */
    private String lastModify;
    private RewardHistoryAdapter adapter;
    /**
     * Next page to request, starting at 1; it only advances when a reply brings at least one row.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Page count from the last accepted reply; while it is -1 no reply has arrived yet, so a
     * pull-up always tries to load.
     */
    private int totalPages = -1;
    private List<RewardHistoryBean> rewards = new ArrayList<RewardHistoryBean>();

    /**
     * Message 100 closes the refresh indicator. showNoMoreData posts it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    stopRefreshing();
                    break;
            }
        }
    };

    /**
     * Example: the first load returns 10 rows, so rewards holds 10 and pageNo becomes 2. A pull-up
     * returning 4 rows gives 14 rows and pageNo 3. A pull-up returning an empty list leaves 14
     * rows and pageNo 3.
     */
    private void onDataLoaded(List<RewardHistoryBean> datas) {
        boolean noRecord = false;

        if (pageNo == 1) {
            rewards.clear();
            // The adapter is notified of the emptied list before any rows are added or the list is
            // hidden.
            adapter.notifyDataSetChanged();

            if (datas == null || datas.isEmpty()) {
                noRecord = true;
            } else {
                pageNo += 1;
            }

        } else {
            // An empty later page leaves pageNo unchanged, so the next pull-up asks for the same
            // page again.
            if (datas != null && !datas.isEmpty()) {
                pageNo += 1;
            }
        }

        // The empty view appears only for an empty first page; an empty later page keeps the rows
        // already shown.
        if (noRecord) {
            prizeList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (datas != null) {
                rewards.addAll(datas);
            }
            adapter.notifyDataSetChanged();

            prizeList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        stopRefreshing();
    }

    private void refreshOrLoad(boolean isRefresh) {
        // When offline, pageNo is untouched and message 100 closes the pull indicator 500 ms
        // later.
        if (checkNetwork(true)) {
            if (isRefresh) {
                pageNo = 1;
            }
            loadOrders();
        } else {
            handler.sendEmptyMessageDelayed(100, 500);
        }
    }

    private void openDetail(int pos) {
        // Positions past the end of rewards are ignored.
        if (rewards != null && rewards.size() > pos) {
            RewardHistoryBean history = rewards.get(pos);
            Intent i = new Intent(context, ScoreOrderPrizeDetailActivity.class);
            i.putExtra("order", history);
            startActivity(i);
        }
    }

    private void showNoMoreData() {
        ToastUtil.showToast(context, "无更多数据");
        handler.sendEmptyMessageDelayed(100, 500);
    }

    private void loadOrders() {
        // The requested page is kept for the callback, which compares it with pageNo.
        final int p = pageNo;

        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("pageNo", String.valueOf(p));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        // Page 1 sends 0. Later pages send the stored marker, which stays null if no reply has
        // supplied one.
        if (p == 1) {
            params.addBodyParameter("lastModify", String.valueOf(0));
        } else {
            params.addBodyParameter("lastModify", this.lastModify);
        }

        params.addBodyParameter("token", prefs.getString("token", ""));
        params.addBodyParameter("userId", prefs.getString("user_id", ""));

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResult(boolean success, BaseJson result) {
                RewardHistoryListJson json = (RewardHistoryListJson) result;
                // Stale replies are dropped. Example: a pull-up sends p=3, then a pull-down sets
                // pageNo=1 before the reply arrives; the page-3 reply fails 3 == 1 and only closes
                // the indicator. Failed requests take the same branch.
                if (success && p == pageNo) {
                    if (json.getLastModify() != null) {
                        lastModify = json.getLastModify();
                    }
                    // Updated on every accepted reply; the pull-up handler compares pageNo against
                    // it.
                    totalPages = json.getPageTotal();
                    onDataLoaded(json.getData());
                } else {
                    stopRefreshing();
                }
            }

            @Override
            public void onFinish() {
            }
        };

        ApiRequest<RewardHistoryListJson> apiRequest = new ApiRequest<RewardHistoryListJson>(callback);
        apiRequest.send(httpUtils, "https://api.portal.example/news/api/portal/get_reward_history", params, RewardHistoryListJson.class);
    }

    private void stopRefreshing() {
        prizeList.onRefreshComplete();
    }

    // ----------------------------- override
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_score_order_prize, container, false);
        com.lidroid.xutils.ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void initView() {
        ListView refreshableView = prizeList.getRefreshableView();
        refreshableView.setDivider(null);
        refreshableView.setDividerHeight(0);

        // The adapter is built over rewards with pageSize, and its item clicks go to openDetail.
        adapter = new RewardHistoryAdapter(context, R.layout.score_order_prize_item, rewards, pageSize, new RewardHistoryAdapter.RewardItemListener() {
            @Override
            public void onItemClick(int pos) {
                openDetail(pos);
            }
        });

        prizeList.setAdapter(adapter);
        prizeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshOrLoad(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with totalPages=3, pageNo reaches 4 after three non-empty pages, so a
                // pull-up only shows the toast and closes the indicator without a request.
                if (totalPages > -1 && pageNo > totalPages) {
                    showNoMoreData();
                } else {
                    refreshOrLoad(false);
                }
            }
        });

        // The first load runs as a refresh, so it starts from page 1.
        refreshOrLoad(true);
    }
}
