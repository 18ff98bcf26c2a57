/*
 * Lists the current user's venue orders under four tabs: all, paid, unpaid and refunded. onCreate
 * reads the user id from prefs and asks OrderListPresenter for the orders. onLocalOrdersLoaded
 * records the load time, resets the view to the all tab and splits the orders into buckets by pay
 * status. displayedOrders is the list the adapter holds, and each tab click copies one bucket into
 * it. Pull-to-refresh and the footer both reload the full list through the presenter.
 */
package com.obrenia.yongpai.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.sport.adapter.VenueOrderAdapter;
import com.obrenia.yongpai.sport.bean.LocalOrderInfo;
import com.obrenia.yongpai.sport.presenter.OrderListPresenter;
import com.obrenia.yongpai.sport.view.LocalOrderCallback;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.XFooterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class SportVenueOrderActivity extends BaseActivityV2 implements LocalOrderCallback {

	@ViewInject(R.id.lv_venueorder) private PullToRefreshListView orderList;
	@ViewInject(R.id.tv_sport_allorder) private TextView allOrderTab;
	@ViewInject(R.id.tv_sport_payed) private TextView paidTab;
	@ViewInject(R.id.tv_sport_refund) private TextView refundTab;
	@ViewInject(R.id.tv_sport_unpayed) private TextView unpaidTab;
	private XFooterView footerView;

	/**
	 * Read from prefs under "user_id" and may be null when that key is unset.
	 */
	private String userId;
	private List<LocalOrderInfo> allOrders;
	private List<LocalOrderInfo> unpaidOrders;
	private List<LocalOrderInfo> paidOrders;
	private List<LocalOrderInfo> refundOrders;
	/**
	 * The adapter's backing list is only cleared and refilled, never reassigned, so
	 * notifyDataSetChanged keeps reflecting it.
	 */
	private List<LocalOrderInfo> displayedOrders;
	private VenueOrderAdapter orderAdapter;

	private OrderListPresenter orderPresenter;

	private void initList() {

		// 初始化 ListView
	  ListView listView = orderList.getRefreshableView();
	  footerView = new XFooterView(this);
	  footerView.setState(0);
	  footerView.hide();

	  // loadOrders takes no page argument, so a footer tap reloads the whole order list rather
	  // than a next page.
	  footerView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		  if (!footerView.isLoading() && !orderList.isRefreshing()) {
			// State 2 marks the footer as loading, which blocks both this handler and
			// pull-to-refresh from starting another request.
			footerView.setState(2);
			orderPresenter.loadOrders(userId);
		  }
		}
	  });

	  listView.addFooterView(footerView, null, false);
	  listView.setDivider(getResources().getDrawable(R.drawable.divider_x));

		// 设置 PullToRefreshListView
		// 设置下拉事件监听器
		orderList.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

				// Uses the time stored under "venue_order" by onLocalOrdersLoaded, defaulting to 0
				// when nothing has loaded yet.
				if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
					long now = prefs.getLong("venue_order", 0L);
					orderList.getLoadingLayoutProxy()
								.setLastUpdatedLabel(DateUtils.formatRelativeTime(now)
														+ "刷新");
				}

			}
		});

		// 设置下拉刷新事件
		orderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 判断当前“加载中”状态
				if (!footerView.isLoading()) {
					orderPresenter.loadOrders(userId);
				}
			}
		});

	}

	@Override
	protected View getRightButton() {
		return null;
	}

	@Override
	public void onLocalOrdersLoaded(List<LocalOrderInfo> data) {

	  // Stored in milliseconds, the form the pull label reads back.
	  prefs.put("venue_order",
		  System.currentTimeMillis());

	  // Each load resets the tab highlight to "all" to match displayedOrders, which is refilled
	  // with every order below.
	  allOrderTab.setTextColor(context.getResources().getColor(R.color.sport_tx_click));
	  paidTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));
	  refundTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));
	  unpaidTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));

	  // All five lists are emptied first, so a null or empty result leaves every tab empty.
	  displayedOrders.clear();
	  allOrders.clear();
	  refundOrders.clear();
	  unpaidOrders.clear();
	  paidOrders.clear();

	  // 按支付状态分开已付款(1)、未付款(0)和已退款(2)的订单
	  if (data != null && !data.isEmpty()) {
		displayedOrders.addAll(data);
		allOrders.addAll(data);
	  }

	  // Orders are bucketed by pay status "1" (paid), "0" (unpaid) or "2" (refunded); any other
	  // status shows only under the all tab.
	  for (LocalOrderInfo orderInfo : allOrders) {
		if (orderInfo.getPay_status().equals("1")) {
		  paidOrders.add(orderInfo);
		} else if (orderInfo.getPay_status().equals("0")) {
		  unpaidOrders.add(orderInfo);
		} else if (orderInfo.getPay_status().equals("2")) {
		  refundOrders.add(orderInfo);
		}
	  }

	  orderAdapter.notifyDataSetChanged();

	  // 延迟结束下拉刷新状态
	  orderList.postDelayed(new Runnable() {
		@Override
		public void run() {
		  orderList.onRefreshComplete();
	    }
	  }, 1000);

	}

	@Override
	protected String getTitleText() {
		return "场馆订单";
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

	/**
	 * Each tab highlights itself, greys the other three and copies its bucket into displayedOrders
	 * without a new request.
	 */
	@Override
	protected void onClick(View v) {

		super.onClick(v);

		switch (v.getId()) {
			case R.id.tv_sport_allorder:
				allOrderTab.setTextColor(context.getResources().getColor(R.color.sport_tx_click));
			    paidTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));
			    refundTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));
			    unpaidTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));

			    displayedOrders.clear();
			    displayedOrders.addAll(allOrders);
			    orderAdapter.notifyDataSetChanged();
			    break;
			case R.id.tv_sport_payed:
			  paidTab.setTextColor(context.getResources().getColor(R.color.sport_tx_click));
				allOrderTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));
			  refundTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));
			  unpaidTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));

			  displayedOrders.clear();
			  displayedOrders.addAll(paidOrders);
			  orderAdapter.notifyDataSetChanged();
			  break;
			case R.id.tv_sport_unpayed:

			  unpaidTab.setTextColor(context.getResources().getColor(R.color.sport_tx_click));
			  allOrderTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));
			  paidTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));
			  refundTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));

			  displayedOrders.clear();
			  displayedOrders.addAll(unpaidOrders);
			  orderAdapter.notifyDataSetChanged();
			  break;
			case R.id.tv_sport_refund:

			  refundTab.setTextColor(context.getResources().getColor(R.color.sport_tx_click));
			  allOrderTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));
			  paidTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));
			  unpaidTab.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));

			  displayedOrders.clear();
			  displayedOrders.addAll(refundOrders);
			  orderAdapter.notifyDataSetChanged();
			  break;
			default:
			  break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_venueorder);
		ViewUtils.inject(this);

		userId = prefs.getString("user_id", null);

		allOrders = new ArrayList<LocalOrderInfo>();
		unpaidOrders = new ArrayList<LocalOrderInfo>();
		paidOrders = new ArrayList<LocalOrderInfo>();
		refundOrders = new ArrayList<LocalOrderInfo>();
		displayedOrders = new ArrayList<LocalOrderInfo>();
		// The adapter shares displayedOrders, so the tab switches and loads refresh it in place.
		orderAdapter = new VenueOrderAdapter(context, displayedOrders);
		orderList.setAdapter(orderAdapter);
		bindClicks(
			new int[] { R.id.tv_sport_allorder,
					R.id.tv_sport_payed,
					R.id.tv_sport_refund,
					R.id.tv_sport_unpayed });

    // 加载场馆订单
    orderPresenter = new OrderListPresenter(this, this);
		// The first load starts before initList attaches the footer and refresh listeners.
		orderPresenter.loadOrders(userId);

		initList();

	}

}
