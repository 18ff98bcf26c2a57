/*
 * Shows a paged list of complaints filed against one river and opens a tapped complaint in a
 * detail screen by its id and type. The river comes from the fragment arguments. pageIndex is the
 * next page to request, and totalPages is set from every successful response. The first load and
 * pull-down restart at page 1. Pull-up stops with a toast once pageIndex passes totalPages.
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
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.bean.environment.TsInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverComplainListJson;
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
 * 河道投诉列表
 */
public class RiverWayRiverComplaintFragment extends RiverWayRiverContainerBaseFragment {

	@ViewInject(R.id.sv_content)
	private PullToRefreshScrollView refreshScrollView;
	@ViewInject(R.id.lv_news)
	private OtherListView listView;
	@ViewInject(R.id.ll_no_record)
	private LinearLayout noRecordLayout;
	
	private TsInfoAdapter adapter;
	/**
	 * Set from the "river" argument in createView; its ID is sent with every page request.
	 */
	private RiverListBean riverBean;
	
	private List<TsInfoBean> complaintList = new ArrayList<TsInfoBean>();

	// 分页加载
	private int pageIndex = 1;
	/**
	 * pageSize rows are requested per page. totalPages stays -1 until the first successful
	 * response, and that keeps the end-of-data check off.
	 */
	private int pageSize = 10;
	private long totalPages = -1;

	@Override
	public int getTabIndex() {
		// Tab position reported to the container base class.
		return 3;
	}
	
	@Override
	public View createView(LayoutInflater mInflater, ViewGroup container) {
		riverBean = (RiverListBean)getArguments().get("river");
		View view = mInflater.inflate(R.layout.fragment_river_way_complaint_public, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {

		// 设置超时时间
		httpUtils.configTimeout(20 * 1000);
		
		adapter = new TsInfoAdapter(context, R.layout.riverway_complaint_item, complaintList, bitmapUtils);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This only refreshes the adapter; openComplaint does its own bounds check.
				if(complaintList != null && position < complaintList.size()) {
					adapter.notifyDataSetChanged();
				}
				openComplaint(position);
			}
		});

		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	loadData(true);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	// If pages 1 and 2 have loaded with totalPages 2, pageIndex is 3, so the toast
            	// shows and no request is made.
            	if (totalPages > -1 && pageIndex > totalPages) { 
	    			showNoMoreData();
				} else {
	            	loadData(false);
				}
            }
    	});
		
		loadData(true);
	}
	
	private void showComplaints(List<TsInfoBean> data) {
		boolean isLastPage = false;

		// Page 1 replaces the list, and an empty first page shows the placeholder. An empty later
		// page leaves pageIndex as it is, so the next pull-up asks for it again.
		if (pageIndex == 1) {
			complaintList.clear();
			adapter.notifyDataSetChanged();
			if (data == null || data.isEmpty()) {
				isLastPage = true;
			} else {
				pageIndex++;
			}
		} else {
			if (data != null && !data.isEmpty()) {
				pageIndex++;
			}
		}
		
		if (!isLastPage) {
			if (noRecordLayout.getVisibility() == View.VISIBLE) {
				noRecordLayout.setVisibility(View.GONE);
			}
			if (data != null) {
				complaintList.addAll(data);
			}
			adapter.notifyDataSetChanged();
		} else {
			if (noRecordLayout.getVisibility() == View.GONE) {
				ViewGroup.LayoutParams layoutParams = noRecordLayout.getLayoutParams(); 
				// The placeholder fills the fragment's full measured height.
				layoutParams.height = this.getView().getMeasuredHeight(); 
				noRecordLayout.setLayoutParams(layoutParams);
				noRecordLayout.setVisibility(View.VISIBLE);
			}
		}
		
		finishRefresh();
	}
	
	private void loadData(boolean isRefresh) {
		if (checkNetwork(true)) {
			if (isRefresh) {
				// Only a refresh resets paging. A pull-up keeps pageIndex, which already points at
				// the next page.
				pageIndex = 1;
			}
			requestComplaintList();
		} else {
			finishRefresh();
		}
	}
	
	private void openComplaint(int position) {
		if(complaintList != null && position < complaintList.size()) {
			Intent intent = new Intent(context, RiverWayComplaintActivity.class);
			// The detail activity gets only the id and type, not the whole record.
			intent.putExtra("id", complaintList.get(position).getID());
			intent.putExtra("type", complaintList.get(position).getType());
			startActivity(intent);
		}
	}
	
	private void requestComplaintList() {
		
		// pageIndex is read when the request is built and advances only in showComplaints, after
		// the response.
		int page = pageIndex;
		
		// 设置参数
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("pageNumber", String.valueOf(pageSize));
		params.addBodyParameter("riverID", riverBean.getID());
		
		// 开始请求
		ApiRequest<RiverComplainListJson> apiRequest = new ApiRequest<>(
				new ApiCallback() {
					@Override
					public void onResult(boolean isOk, BaseJson baseJson) {
						RiverComplainListJson json = (RiverComplainListJson) baseJson;

						if (isOk) {
							// A non-zero ret that carries a message is shown as a toast, but the
							// list from the same response is still shown.
							if (!json.getRet().equals("0") && !StringUtils.isEmpty(json.getMsg())) {
								ToastUtil.showToast(context, json.getMsg());
							}
							
							// 记得每次都要更新最新页码，否则无限循环加载
							totalPages = json.getPagesum();
							
							showComplaints(json.getTsList());

						} else {
							finishRefresh();
						}
						
						finishRefresh();
					}

					@Override
					public void onFinish() {
					}
				});

		apiRequest.send(httpUtils, "http://203.0.113.10:8080/shjTest/getRiverComplainByRiverID!publical", params, RiverComplainListJson.class);
	}

    private void showNoMoreData() {
    	ToastUtil.showToast(context, "无更多数据");
    	// Message 100, handled below, completes the pull-up half a second after the toast.
    	handler.sendEmptyMessageDelayed(100, 500);
	}
    
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				finishRefresh();
				break;
			default:
				break;
			}
		}
    };
    
    /**
     * Releases the pull indicator on every load path: a shown response, a network failure, a
     * failed request and the end of data.
     */
    private void finishRefresh() {
    	refreshScrollView.onRefreshComplete();
    }
}
