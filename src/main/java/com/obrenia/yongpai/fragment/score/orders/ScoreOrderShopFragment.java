/*
 * Shows the user's exchange history records as a paged pull-to-refresh list that can also be
 * reloaded through a local broadcast. initView registers the receiver, builds the adapter over
 * exchanges and starts a page-1 load. A pull-down and the broadcast both reset to page 1, while a
 * pull-up requests pageNo unless the known page total is passed. loadOrders remembers the page it
 * asked for, and its callback accepts the reply only if pageNo still matches. onDataLoaded then
 * fills exchanges, advances pageNo and switches between the list and the empty view. onDestroy
 * unregisters the receiver.
 */
package com.obrenia.yongpai.fragment.score.orders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.adapter.score.orders.ExchangeHistoryAdapter;
import com.obrenia.yongpai.activity.score.orders.ScoreOrderDetailActivity;
import com.obrenia.yongpai.bean.score.orders.ExchangeHistoryBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.score.orders.ExchangeHistoryListJson;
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
 * 兑换记录
 */
public class ScoreOrderShopFragment extends CommonFragment {
    @ViewInject(R.id.ll_no_record)
    private LinearLayout emptyView;
    @ViewInject(R.id.lv_shop)
    private PullToRefreshListView shopList;

    /**
     * Marker taken from the last reply that carried one and sent with pages after the first; page
     * 1 sends 0.
     */
    private String lastModify;
    private ExchangeHistoryAdapter adapter;
    /**
     * Next page to request, starting at 1; it only advances when a reply contains rows.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Server page count; -1 until the first accepted reply, so pull-up loading is never blocked
     * before then.
     */
    private int totalPages = -1;
    private List<ExchangeHistoryBean> exchanges = new ArrayList<ExchangeHistoryBean>();

    /**
     * On the "scoreordershopfragment.refresh" action the list reloads from page 1; it is
     * registered in initView and removed in onDestroy.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("scoreordershopfragment.refresh".equals(action)) {
                refreshOrLoad(true);
            }
        }
    };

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
     * Example: page 1 with 10 rows gives 10 exchanges and pageNo 2. Page 2 with 3 rows gives 13
     * and pageNo 3. An empty page 3 changes nothing but closes the indicator.
     */
    private void onDataLoaded(List<ExchangeHistoryBean> datas) {
        boolean noRecord = false;

        // A page-1 reply replaces the list instead of appending, which is what makes pull-down and
        // the broadcast act as a full reload.
        if (pageNo == 1) {
            exchanges.clear();
            adapter.notifyDataSetChanged();

            if (datas == null || datas.isEmpty()) {
                noRecord = true;
            } else {
                pageNo += 1;
            }

        } else {
            // An empty later page keeps pageNo, so the same page is asked for again on the next
            // pull-up.
            if (datas != null && !datas.isEmpty()) {
                pageNo += 1;
            }
        }

        // Only an empty first page switches to the empty view; rows already loaded stay visible
        // otherwise.
        if (noRecord) {
            shopList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (datas != null) {
                exchanges.addAll(datas);
            }
            adapter.notifyDataSetChanged();

            shopList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        stopRefreshing();
    }

    private void refreshOrLoad(boolean isRefresh) {
        // When offline, the indicator is closed at once and pageNo is left as it was.
        if (checkNetwork(true)) {
            if (isRefresh) {
                pageNo = 1;
            }
            loadOrders();
        } else {
            stopRefreshing();
        }
    }

    private void openDetail(int pos) {
        // Positions outside exchanges are ignored.
        if (exchanges != null && exchanges.size() > pos) {
            ExchangeHistoryBean history = exchanges.get(pos);
            Intent i = new Intent(context, ScoreOrderDetailActivity.class);
            i.putExtra("order", history);
            startActivity(i);
        }
    }

    private void showNoMoreData() {
        ToastUtil.showToast(context, "无更多数据");
        handler.sendEmptyMessageDelayed(100, 500);
    }

    private void loadOrders() {
        // The requested page is captured so the callback can tell a stale reply from a current
        // one.
        final int p = pageNo;

        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("pageNo", String.valueOf(p));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        // Page 1 sends 0; later pages send the stored marker, which is null if no reply has
        // provided one.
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
                ExchangeHistoryListJson json = (ExchangeHistoryListJson) result;
                // A reply is used only if pageNo has not changed since the request. Example: page
                // 2 is requested, then the broadcast resets pageNo to 1; the page-2 reply fails 2
                // == 1 and only closes the indicator, leaving the page-1 reload to fill the list.
                if (success && p == pageNo) {
                    if (json.getLastModify() != null) {
                        lastModify = json.getLastModify();
                    }
                    // Refreshed on every accepted reply and read by the pull-up handler.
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

        ApiRequest<ExchangeHistoryListJson> apiRequest = new ApiRequest<ExchangeHistoryListJson>(callback);
        apiRequest.send(httpUtils, "https://api.portal.example/news/api/portal/get_exchange_history", params, ExchangeHistoryListJson.class);
    }

    private void stopRefreshing() {
        shopList.onRefreshComplete();
    }

    // ----------------------------- override
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_score_order_shop, container, false);
        com.lidroid.xutils.ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void initView() {
        // 注册刷新订单列表广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("scoreordershopfragment.refresh");
        // The receiver goes to the local broadcast manager, so only broadcasts sent inside this
        // app through that manager trigger a reload.
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, intentFilter);

        ListView refreshableView = shopList.getRefreshableView();
        refreshableView.setDivider(null);
        refreshableView.setDividerHeight(0);

        // The adapter is built over exchanges with pageSize, and item clicks go to openDetail.
        adapter = new ExchangeHistoryAdapter(context, R.layout.score_order_shop_item, exchanges, pageSize, new ExchangeHistoryAdapter.ExchangeItemListener() {
            @Override
            public void onExchangeClick(int pos) {
                openDetail(pos);
            }
        });

        shopList.setAdapter(adapter);
        shopList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshOrLoad(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with totalPages=2 and pageNo=3, a pull-up shows the toast and closes
                // the indicator after 500 ms without a request.
                if (totalPages > -1 && pageNo > totalPages) {
                    showNoMoreData();
                } else {
                    refreshOrLoad(false);
                }
            }
        });

        // The first load is a refresh from page 1.
        refreshOrLoad(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the local broadcast manager from delivering refreshes to this
        // fragment after it is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }
}
