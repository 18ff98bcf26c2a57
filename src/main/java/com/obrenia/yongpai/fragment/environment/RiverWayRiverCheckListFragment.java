/*
 * Shows the inspection records of one river for a single month and opens a tapped record in a
 * detail screen. The river comes from the fragment arguments. The month comes from selectedDate,
 * which starts at the first day of the current month and changes through a month picker popup. The
 * popup reports back through dateHandler. An accepted choice updates the label and starts a
 * programmatic pull-down, whose listener reloads the list. Each response replaces the whole list,
 * since the request carries no page number.
 */
package com.obrenia.yongpai.fragment.environment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.adapter.environment.RiverCheckAdapter;
import com.obrenia.yongpai.activity.environment.RiverWayRiverCheckActivity;
import com.obrenia.yongpai.bean.environment.RiverCheckListBean;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverCheckListJson;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.MonthPickerPopup;
import com.obrenia.yongpai.widget.OtherListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 巡检情况
 */
public class RiverWayRiverCheckListFragment extends RiverWayRiverContainerBaseFragment {

	@ViewInject(R.id.ll_pickdate)
	private LinearLayout pickDateLayout;
	@ViewInject(R.id.text_date)
	private TextView dateText;
	@ViewInject(R.id.sv_content)
	private PullToRefreshScrollView refreshScrollView;
	@ViewInject(R.id.lv_news)
	private OtherListView listView;
	@ViewInject(R.id.ll_no_record)
	private LinearLayout noRecordLayout;
	
	private RiverCheckAdapter adapter;
	/**
	 * Read from the "river" argument in createView. requestCheckList sends its ID, so the fragment
	 * has to be created with that argument.
	 */
	private RiverListBean riverBean;
	
	/**
	 * Both use the yyyy-M-d pattern with day 1, matching the strings dateHandler compares with
	 * equals. endDate is set once in initView and is the upper bound that a chosen month is
	 * checked against.
	 */
	private String selectedDate;
	private String endDate;
	
	private final int dateRequestCode = 5;
	
	private List<RiverCheckListBean> checkList = new ArrayList<RiverCheckListBean>();

	private MonthPickerPopup datePopup;
	/**
	 * These bounds go to the month picker in yyyy-M-d form. maxDate is filled in initView.
	 */
	private String minDate = "2000-1-1";	// 最早可选日期
	private String maxDate = "";	// 最晚可选日期
	
	@Override
	public int getTabIndex() {
		// Position of this fragment among the river tabs, as the base class requires.
		return 2;
	}
	
	@Override
	public View createView(LayoutInflater mInflater, ViewGroup container) {
		// The cast expects a RiverListBean stored under this key.
		riverBean = (RiverListBean)getArguments().get("river");
		View view = mInflater.inflate(R.layout.fragment_river_way_river_complaint, container, false);
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void initView() {

		Date today = new Date();
		
		maxDate = DateUtils.formatDate(today, "yyyy-M-d");
		
		// 设置为当前月份
		maxDate = DateUtils.formatDate(DateUtils.parseDate(maxDate, "yyyy-M-d"), "yyyy-M-") + "1";
		
		// The current month is both the starting selection and the latest month allowed.
		selectedDate = maxDate;
		endDate = selectedDate;

		// 设置超时时间
		httpUtils.configTimeout(20 * 1000);
		
		// 显示所选月份
		updateDateText();
		
		// 日期
		pickDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出菜单，消息3返回所选日期，消息5恢复界面
				datePopup = new MonthPickerPopup(getActivity(), dateHandler, 3, 
						5, minDate, maxDate, selectedDate);
				datePopup.showAtLocation(pickDateLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				/* 设置弹出窗口外部可点击 */
				datePopup.setOutsideTouchable(true);
				
				// Paired with restoreSystemUi, which runs when the popup sends message 5.
				setFullScreen();
			}
		});
		
		adapter = new RiverCheckAdapter(context, R.layout.riverway_river_check_item, checkList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(checkList != null && position < checkList.size()) {
					// Here a click only refreshes the adapter; openCheck checks the bounds before
					// starting the activity.
					adapter.notifyDataSetChanged();
				}
				openCheck(position);
			}
		});

		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	loadData(true);
            }
            // Pull-up has nothing to load, because one request returns the whole month.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
    	});
		
		// Initial load for the current month.
		loadData(true);
	}
	
	private void showCheckList(List<RiverCheckListBean> data) {
		boolean isLastPage = false;

		// There is no paging: every response clears the list, then fills it or shows the
		// placeholder when the result is empty.
		checkList.clear();
		adapter.notifyDataSetChanged();
		if (data == null || data.isEmpty()) {
			isLastPage = true;
		}
		
		if (!isLastPage) {
			if (noRecordLayout.getVisibility() == View.VISIBLE) {
				noRecordLayout.setVisibility(View.GONE);
			}
			checkList.addAll(data);
			adapter.notifyDataSetChanged();
		} else {
			if (noRecordLayout.getVisibility() == View.GONE) {
				ViewGroup.LayoutParams layoutParams = noRecordLayout.getLayoutParams(); 
				// The placeholder height is the fragment's measured height less 35dp, converted to
				// pixels through DensityUtils.
				layoutParams.height = this.getView().getMeasuredHeight() - DensityUtils.dpToPx(context, 35.0F); 
				noRecordLayout.setLayoutParams(layoutParams);
				noRecordLayout.setVisibility(View.VISIBLE);
			}
		}
		
		finishRefresh();
	}
	
	private void loadData(boolean isRefresh) {
		// With no network no request is sent, and only the pull indicator is released.
		if (checkNetwork(true)) {
			requestCheckList();
		} else {
			finishRefresh();
		}
	}

	private void openCheck(int position) {
		if(checkList != null && position < checkList.size()) {
			Intent intent = new Intent(context, RiverWayRiverCheckActivity.class);
			Bundle bundle = new Bundle();
			// The whole record goes to the detail activity as a serializable extra under "check".
			bundle.putSerializable("check", checkList.get(position));
			intent.putExtras(bundle);
	        startActivity(intent);
		}
	}

	private void updateDateText() {
		// The label shows the year and a two-digit month; month 3 appears as 03.
		dateText.setText(DateUtils.formatDate(DateUtils.parseDate(selectedDate, "yyyy-M-d"), "yyyy年MM月"));
	}
	
	private void requestCheckList() {

		// 设置参数
		RequestParams params = new RequestParams("UTF-8");
		// Year and Month both come from selectedDate. The M pattern sends the month without a
		// leading zero, so month 3 is sent as 3.
		params.addBodyParameter("Year", DateUtils.formatDate(DateUtils.parseDate(selectedDate, "yyyy-M-d"), "yyyy"));
		params.addBodyParameter("Month", DateUtils.formatDate(DateUtils.parseDate(selectedDate, "yyyy-M-d"), "M"));
		params.addBodyParameter("riverID", riverBean.getID());
		
		// 开始请求
		ApiRequest<RiverCheckListJson> apiRequest = new ApiRequest<>(
				new ApiCallback() {
					@Override
					public void onResult(boolean isOk, BaseJson baseJson) {
						RiverCheckListJson json = (RiverCheckListJson) baseJson;

						if (isOk) {
							// A non-zero ret that carries a message is shown as a toast, but the
							// returned list is still displayed.
							if (!json.getRet().equals("0") && !StringUtils.isEmpty(json.getMsg())) {
								ToastUtil.showToast(context, json.getMsg());
							}
							showCheckList(json.getList());

						} else {
							finishRefresh();
						}
						
						finishRefresh();
					}

					@Override
					public void onFinish() {
					}
				});

		apiRequest.send(httpUtils, "http://203.0.113.10:8080/shjTest/getRiverCheckList!publical", params, RiverCheckListJson.class);
	}

    
    private void finishRefresh() {
    	refreshScrollView.onRefreshComplete();
    }
    
    private void delayRefresh() {
    	// The worker thread only posts a runnable to dateHandler, so setRefreshing runs on that
    	// handler's thread 200 ms later.
    	new Thread(new Runnable(){
			@Override
			public void run() {
				dateHandler.postDelayed(new Runnable() {
					public void run() {
						// setRefreshing puts the view into the refreshing state and fires the
						// pull-down listener, which calls loadData with the new selectedDate.
						refreshScrollView.setRefreshing();
					}
				}, 200);  
			}
		}).start();
    }
    
    // 处理月份选择器发来的消息
    private Handler dateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// 选择日期
				Bundle data = msg.getData();
				// The picker sends its choice under "date" as yyyy-MM-dd. Only a non-empty string
				// with three dash-separated parts is accepted.
				String date = data.getString("date");
				if(date != null && date.length() > 0) {
					String[] d = date.split("-");
					if (d.length == 3) {
						// Normalising to yyyy-M-d lets equals compare against selectedDate, so a
						// padded 03 becomes 3 and picking the month already shown does nothing.
						date = DateUtils.formatDate(DateUtils.parseDate(date, "yyyy-MM-dd"), "yyyy-M-d");
						if(!date.equals(selectedDate)) {
							// 判断是否超过截止时间
							if(DateUtils.parseDate(date, "yyyy-M-d").after(DateUtils.parseDate(endDate, "yyyy-M-d"))) {
								ToastUtil.showToast(context, "起始时间不能大于截止时间");
								break;	// 不刷新
							}
							selectedDate = date;
				    		updateDateText();
				    		delayRefresh();
				    	}
					}
				}
				break;
			case 5:
				// Message 5 is the popup's second code; it undoes setFullScreen from the click
				// handler.
				restoreSystemUi();
				break;
			default:
				break;
			}
		}
	};
}
