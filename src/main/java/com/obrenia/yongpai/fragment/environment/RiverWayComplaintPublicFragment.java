/*
 * Shows a paged pull-to-refresh list of complaints with no phone filter: each request carries only
 * page and page size. Pull-down resets to page 1 through loadComplaints(true), and pull-up asks
 * for the next page until page passes totalPages from the last reply. Replies flow through
 * showComplaints, which clears on page 1, appends otherwise and advances page only when items
 * arrived. initView loads the first page directly, and tapping a row opens
 * RiverWayComplaintActivity with the row's id and type.
 */
package com.obrenia.yongpai.fragment.environment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.adapter.environment.TsInfoAdapter;
import com.obrenia.yongpai.activity.environment.RiverWayComplaintActivity;
import com.obrenia.yongpai.bean.environment.TsInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverComplainListJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.OtherListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 河长制公众监督
 */
public class RiverWayComplaintPublicFragment extends CommonFragment {
	@ViewInject(R.id.sv_content)
	private PullToRefreshScrollView refreshScrollView;
	@ViewInject(R.id.lv_news)
	private OtherListView listView;
	@ViewInject(R.id.ll_no_record)
	private LinearLayout emptyLayout;

	private TsInfoAdapter adapter;
	private List<TsInfoBean> complaints = new ArrayList<TsInfoBean>();
	/**
	 * Next page to request, counted from 1. A reply with no items leaves it unchanged, so the same
	 * page is fetched again on the next pull-up.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Last known page count. Its starting value of -1 disables the pull-up stop test until a reply
	 * arrives.
	 */
	private long totalPages = -1;

	private void showComplaints(List<TsInfoBean> tslist) {
		boolean isEmpty = false;
		// A first-page reply always replaces the list. Example: 7 items make page 2; zero items
		// show the empty view and keep page at 1.
		if (page == 1) {
			complaints.clear();
			adapter.notifyDataSetChanged();
			// Null and empty first pages are treated alike and produce the empty view.
			if (tslist == null || tslist.isEmpty()) {
				isEmpty = true;
			} else {
				page++;
			}
		} else {
			if (tslist != null && !tslist.isEmpty()) {
				page++;
			}
		}

		if (!isEmpty) {
			if (emptyLayout.getVisibility() == View.VISIBLE) {
				emptyLayout.setVisibility(View.GONE);
			}
			if (tslist != null) {
				complaints.addAll(tslist);
			}
			adapter.notifyDataSetChanged();
		} else {
			if (emptyLayout.getVisibility() == View.GONE) {
				ViewGroup.LayoutParams paramsBar = emptyLayout.getLayoutParams();
				// The empty view takes the fragment's measured height so it covers the list area.
				paramsBar.height = getView().getMeasuredHeight();
				emptyLayout.setLayoutParams(paramsBar);
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}

		// Closes the refresh indicator whether rows were added or not.
		finishRefresh();
	}

	private void loadComplaints(boolean isInit) {
		// Offline, no request is made and the pull indicator is simply closed.
		if (checkNetwork(true)) {
			if (isInit) {
				page = 1;
			}
			requestComplaintList();
		} else {
			finishRefresh();
		}
	}

	private void openComplaint(int position) {
		// Ignores positions at or beyond the number of loaded rows.
		if (complaints == null || position >= complaints.size()) {
			return;
		}
		Intent intent = new Intent(context, RiverWayComplaintActivity.class);
		intent.putExtra("id", complaints.get(position).getID());
		intent.putExtra("type", complaints.get(position).getType());
		startActivity(intent);
	}

	/**
	 * Handles only message 100, sent by showNoMoreData, by closing the refresh indicator.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				finishRefresh();
				break;
			}
		};
	};

	private void requestComplaintList() {
		// Captures page for this request body; later changes to the field do not alter it.
		int currentPage = page;
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("page", String.valueOf(currentPage));
		params.addBodyParameter("pageNumber", String.valueOf(pageSize));
		new ApiRequest<RiverComplainListJson>(new ApiCallback() {

			@Override
			public void onResult(boolean isSuccess, BaseJson baseJson) {
				RiverComplainListJson returnJson = (RiverComplainListJson) baseJson;
				// On a failed call the list stays as it was and only the indicator closes. On
				// success a non-"0" ret with a message is toasted before the reply is applied.
				if (isSuccess) {
					if (!returnJson.getRet().equals("0")
							&& !StringUtils.isEmpty(returnJson.getMsg())) {
						ToastUtil.showToast(context, returnJson.getMsg());
					}
					// Pull-up compares page with this value. With pagesum 2 and page 3, further
					// pulls show "no more data".
					totalPages = returnJson.getPagesum();
					showComplaints(returnJson.getTsList());
				} else {
					finishRefresh();
				}
				finishRefresh();
			}

			@Override
			public void onFinish() {

			}
		}).send(
				httpUtils,
				"http://203.0.113.10:8080/shjTest/getComplainList!publical",
				params, RiverComplainListJson.class);
	}

	private void showNoMoreData() {
		ToastUtil.showToast(context, "无更多数据");
		// Closes the indicator 500 ms after the toast through message 100.
		handler.sendEmptyMessageDelayed(100, 500);
	}

	private void finishRefresh() {
		refreshScrollView.onRefreshComplete();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(
				R.layout.fragment_river_way_complaint_public, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {
		httpUtils.configTimeout(20000);

		adapter = new TsInfoAdapter(context, R.layout.riverway_complaint_item,
				complaints, bitmapUtils);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				if (complaints != null && position < complaints.size()) {
					RiverWayComplaintPublicFragment.this.adapter
							.notifyDataSetChanged();
				}
				openComplaint(position);
			}
		});
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadComplaints(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Loads on pull-up until a reply has set totalPages and page exceeds it.
				if (totalPages > -1 && page > totalPages) {
					showNoMoreData();
				} else {
					loadComplaints(false);
				}
			}
		});
		// First page is requested as soon as the view is set up, with no precondition other than
		// network.
		loadComplaints(true);
	}
}
