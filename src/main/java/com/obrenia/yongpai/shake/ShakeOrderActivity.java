/*
 * Shows the user's shake prize records in a paged pull-to-refresh list. pageNo holds the next page
 * to request: a pull-down resets it to 1, and a pull-up asks for the current value. fetchOrders
 * posts the signed paging request, and onOrdersLoaded either replaces or extends the shared orders
 * list. pageNo advances only after a page that contained items. Handler message 180822 stops the
 * refresh indicator 500 ms later, for the offline and no-more-data cases.
 */
package com.obrenia.yongpai.shake;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.shake.adapter.ShakeOrderAdapter;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.BasePageJson;
import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.obrenia.yongpai.sport.activity.BaseActivityV2;
import com.obrenia.yongpai.sport.api.NetworkHttpUtils;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShakeOrderActivity extends BaseActivityV2 {

	/**
	 * Advances only after a page that returned items. An empty or failed page leaves it unchanged,
	 * so the next pull-up requests the same page again.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * The adapter is built on this same list, so it only needs notifyDataSetChanged after the list
	 * is modified.
	 */
	private List<ShakeOrderJson> orders = new ArrayList<ShakeOrderJson>();

	@ViewInject(R.id.lv_prize)
	private PullToRefreshListView listView;
	@ViewInject(R.id.ll_no_record)
	private LinearLayout emptyLayout;

	private ShakeOrderAdapter adapter;
	private HttpUtils httpUtils;

	/**
	 * The Handler is created with the activity, so it handles messages on the thread that created
	 * the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 180822:
				stopRefreshing();
				break;

			}
		}
	};

	/**
	 * Page 1 replaces the list, and an empty or null first page switches to the empty layout. For
	 * example, with pageNo at 1 and 10 items returned, the list is cleared, refilled and pageNo
	 * becomes 2.
	 */
	private void onOrdersLoaded(List<ShakeOrderJson> list) {
		boolean showEmpty = false;
		if (pageNo == 1) {
			// 刷新
			orders.clear();
			adapter.notifyDataSetChanged();
			if (list != null && !list.isEmpty()) {
				pageNo++;
			} else {
				showEmpty = true;
			}
		} else {
			// 加载
			if (list != null && !list.isEmpty()) {
				pageNo++;
			}
		}

		if (showEmpty) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			// fetchOrders calls this for later pages only when the list is non-empty, and a null
			// first page sets showEmpty, so list is non-null here.
			orders.addAll(list);
			adapter.notifyDataSetChanged();

			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		stopRefreshing();
	}

	/**
	 * When offline, no request is sent and pageNo is not reset. The dialog closes and the refresh
	 * indicator is stopped after the delayed message.
	 */
	private void loadOrders(boolean refresh) {
		if (AppUtil.isNetworkAvailable(this)) {
			if (refresh) {
				pageNo = 1;
			}
			fetchOrders();
		} else {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			handler.sendEmptyMessageDelayed(180822, 500);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_score_order_prize);
		ViewUtils.inject(this);
		// This client sends both the initial load and every pull-to-refresh request.
		httpUtils = new NetworkHttpUtils();
		initList();
	}

	@Override
	protected String getTitleText() {
		return "中奖纪录";
	}

	@Override
	protected View getRightButton() {
		return null;
	}

	/**
	 * Pull-down reloads from page 1 and pull-up requests the next page. The first load runs with
	 * the loading dialog shown.
	 */
	private void initList() {
		ListView lv = listView.getRefreshableView();
		// Removes the list's built-in separators.
		lv.setDivider(null);
		lv.setDividerHeight(0);
		adapter = new ShakeOrderAdapter(this, R.layout.score_order_prize_item, orders);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadOrders(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadOrders(false);
			}
		});
		loadingDialog.show();
		loadOrders(true);
	}

	/**
	 * Shows a "no more data" toast. pageNo is left unchanged and the indicator is stopped after
	 * the delay.
	 */
	private void showNoMoreData() {
		ToastUtil.showToast(this, "无更多数据");
		handler.sendEmptyMessageDelayed(180822, 500);
	}

	private void fetchOrders() {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("userId", prefs.getString("user_id", ""));
		params.addBodyParameter("token", prefs.getString("token", ""));
		params.addBodyParameter("pageNo", String.valueOf(pageNo));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));

		// The signature is computed over the same four values that are sent as body fields, so any
		// change to the request fields must be made in both places. Note that the map holds pageNo
		// and pageSize as integers, while the body holds them as strings.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", prefs.getString("user_id", ""));
		map.put("token", prefs.getString("token", ""));
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		params.addBodyParameter("sign", AppUtil.signParams(map));
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				"http://api.portal.example/app-boot/api/shake/v1/order/list",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						stopRefreshing();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						Gson gsonObj = new Gson();
						try {
							BaseJson<BasePageJson<ShakeOrderJson>> base = gsonObj
									.fromJson(
											response.result,
											new TypeToken<BaseJson<BasePageJson<ShakeOrderJson>>>() {
											}.getType());
							// A first page always goes to onOrdersLoaded, even when empty, so the
							// empty layout can appear. A later page is applied only if it has
							// items; otherwise the no-more-data toast is shown. A null data field
							// throws and is caught below.
							if (pageNo == 1 || (base.getData().getList() != null && !base.getData().getList().isEmpty())) {
								onOrdersLoaded(base.getData().getList());
							}else{
								showNoMoreData();
							}
						} catch (Exception e) {
							// A parse failure only stops the indicator. The list and pageNo stay
							// as they were.
							stopRefreshing();
						}
					}
				});
	}

	private void stopRefreshing() {
		listView.onRefreshComplete();
	}

}
