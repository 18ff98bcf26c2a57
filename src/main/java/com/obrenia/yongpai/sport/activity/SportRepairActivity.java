/*
 * Shows the user's repair orders in a pull-to-refresh list, loaded from RepairListPresenter 20 at
 * a time. onCreate asks for page 1. A pull asks for page 1 again, no more than once a minute, and
 * reaching the last item asks for page + 1 while the footer shows it is loading. onLoaded tells
 * the two replies apart by the footer's loading state. It also saves the load time under
 * "repair_order" so the pull header can show when the list was last refreshed.
 */
package com.obrenia.yongpai.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.click.ClickThrottleManager;
import com.obrenia.yongpai.sport.adapter.RepairOrderAdapter;
import com.obrenia.yongpai.sport.bean.LocalRepairOrder;
import com.obrenia.yongpai.sport.presenter.RepairListPresenter;
import com.obrenia.yongpai.sport.view.RepairOrderCallback;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.XFooterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class SportRepairActivity extends BaseActivityV2 implements RepairOrderCallback {
    @ViewInject(R.id.lv_repair)
    private PullToRefreshListView listView;

    private String userId;
    private int totalCount;
    /**
     * Number of the last page held; loadMore asks for the one after it.
     */
    private int page = 1;
    private RepairListPresenter orderPresenter;
    private RepairOrderAdapter orderAdapter;
    private List<LocalRepairOrder> orders;
    private XFooterView footer;

    @Override
    protected View getRightButton() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return "报修订单";
    }

    @Override
    protected int getTitleTextColor() {
        return R.color.black;
    }

    @Override
    protected int getTitleBarColor() {
        return R.color.sport_bg_title;
    }

    @Override
    protected boolean useDetailBackIcon() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_repair);
        ViewUtils.inject(this);

        userId = prefs.getString("user_id", null);
        orders = new ArrayList<>();
        orderAdapter = new RepairOrderAdapter(context, orders);
        listView.setAdapter(orderAdapter);
        orderPresenter = new RepairListPresenter(this,this);
        orderPresenter.loadRepairOrders(userId, page, 20);
        initList();
    }

    private void initList() {
        ListView refreshableView = listView.getRefreshableView();
        footer = new XFooterView(this);
        // loadMore switches the footer to state 2 and shows it, and onLoaded sets it back to 0 and
        // hides it.
        footer.setState(0);
        footer.hide();
        // The footer is added with no data and as not selectable, so taps on it are not item
        // clicks.
        refreshableView.addFooterView(footer, null, false);

        listView.setOnPullEventListener(this::onPullStateChanged);
        listView.setOnRefreshListener(this::onPullRefresh);
        listView.setOnLastItemVisibleListener(this::loadMore);
    }

    void onPullRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull within 60000 ms of the last one that passed only closes the spinner after a
        // second; for example, pulls at 0 s and 30 s load once.
        if (!ClickThrottleManager.check(getClass().getSimpleName(), "onFresh", 60000L)) {
            listView.postDelayed(this::onRefreshComplete, 1000);
            return;
        }
        // While a loadMore reply is pending, a page-1 request is skipped, since onLoaded would
        // take its reply as the next page and append it.
        if (footer.isLoading()) return;
        orderPresenter.loadRepairOrders(userId, 1, 20);
    }

    void onPullStateChanged(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
        if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
            // 0L is the value when no load has been stored yet.
            long lastTime = prefs.getLong("repair_order", 0L);
            listView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatRelativeTime(lastTime) + "刷新");
        }
    }

    void onLoadComplete() {
        listView.onRefreshComplete();
    }

    @Override
    public void onLoaded(List<LocalRepairOrder> bean) {
        // A reply to loadMore (the footer is loading) appends the next page; any other reply is
        // page 1 and replaces the list. A full page of 20 may have more after it, so totalCount is
        // then one more than the orders held, and loadMore stops once a shorter page arrives.
        if (footer.isLoading()) {
            page++;
        } else {
            page = 1;
            orders.clear();
        }
        orders.addAll(bean);
        totalCount = bean.size() < 20 ? orders.size() : orders.size() + 1;
        footer.setState(0);
        footer.hide();
        orderAdapter.notifyDataSetChanged();
        prefs.put("repair_order", System.currentTimeMillis());
        // The spinner is closed a second after the list updates, not at once.
        listView.postDelayed(this::onLoadComplete, 1000);
    }

    void loadMore() {
        // For example, a first page of 20 gives totalCount 21, so page 2 is requested; if it
        // returns 7, orders and totalCount are both 27 and loading stops.
        if (footer.isLoading() || listView.isRefreshing() || orders.size() >= totalCount) return;
        footer.show();
        footer.setState(2);
        orderPresenter.loadRepairOrders(userId, page + 1, 20);
    }

    void onRefreshComplete() {
        listView.onRefreshComplete();
    }
}
