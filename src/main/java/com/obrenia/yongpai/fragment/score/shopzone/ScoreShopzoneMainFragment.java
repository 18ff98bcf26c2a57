/*
 * Shows a paged grid of exchange items and a scrolling ticker of recent exchange messages, each
 * loaded by HTTP request. initView injects the views, schedules a timer that polls recent messages
 * every 120000 ms (2 minutes) while the fragment is resumed, and then builds the grid. Grid
 * loading runs refreshList, then fetchExchangeList, then appendItems, and these share pageNo,
 * listType, pageTotal, the loading flag and lastModifyCache. The handler turns message 100 into
 * starting the ticker and message 101 into ending the pull-to-refresh state. A local broadcast
 * reloads the grid when its type matches the current listType.
 */
package com.obrenia.yongpai.fragment.score.shopzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrenia.yongpai.JobPart.widget.AutoScrollTextView;
import com.obrenia.yongpai.activity.score.shopzone.ScorezoneProductActivity;
import com.obrenia.yongpai.exchange.adapter.ExchangeListAdapter;
import com.obrenia.yongpai.bean.score.shopzone.ExchangeListItemBean;
import com.obrenia.yongpai.bean.score.shopzone.ExchangeRecentLogBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.score.shopzone.ExchangeListJson;
import com.obrenia.yongpai.beanJson.score.shopzone.ExchangeRecentLogJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.PopupLocationUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.ShopMorePopup;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 积分商城Fragment
 */
public class ScoreShopzoneMainFragment extends CommonFragment implements View.OnClickListener{



	@ViewInject(R.id.bt_titlebar_right)
	private LinearLayout rightTitleBar;

	@ViewInject(R.id.gv_score_shop)
	private PullToRefreshGridView gridView;
	/**显示最近消息的内容*/
	@ViewInject(R.id.tv_Notic)
	AutoScrollTextView noticeView;

	/**
	 * Every fragment in this list receives the results forwarded by onActivityResult.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ShopMorePopup mPopupWindow;


	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_score_shopzone_main, container, false);
	}
	
	@Override
	public void initView() {

		// Must run before anything touches the @ViewInject fields or relies on the @OnClick
		// binding, because both fetchRecentLogs and initList use the injected views.
		ViewUtils.inject(this, rootView);
		setTitle("积分商城");
		setTitleBarVisibility(View.VISIBLE);
		setRightButtonVisibility(View.GONE);
		hideTitleBar();
		refreshTimer = new Timer();
		// The first run is immediate, but the task only fetches once visible is true, and that
		// happens in onResume; the direct call below covers the start.
		refreshTimer.schedule(refreshTask, 0, 120000);
		fetchRecentLogs();
		initList();

		
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for(Fragment f : mFragments){
			f.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@OnClick({R.id.bt_titlebar_left,R.id.bt_titlebar_right,R.id.ll_score,R.id.ll_money,R.id.ll_score_money})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_titlebar_left:
				getActivity().finish();
				break;
			case R.id.bt_titlebar_right:
				showCategoryPopup();
				break;
			case R.id.ll_score:
				// Type codes by the comments below: 0 points, 1 coins, 2 points plus coins.
				// Resetting pageNo to 1 makes the request send lastModify 0 and makes appendItems
				// clear the old items.
				pageNo = 1;
				listType = 0;
				// If a request is already in flight, this call is dropped; the pending callback
				// then sees the changed type or page and requests again.
				refreshList(false);
				// 积分商城
				break;
			case R.id.ll_score_money:
				// 积分+游币
				listType = 2;
				pageNo = 1;
				refreshList(false);
				break;
			case R.id.ll_money:
				// 游币
				listType = 1;
				pageNo = 1;
				refreshList(false);
				break;
			default:
				break;
		}
	}

	/**
	 * 显示右上角的分类弹窗
	 */
	private void showCategoryPopup() {
		// Created once on first use and reused afterwards; it dismisses itself when its content
		// loses focus.
		if (mPopupWindow == null) {
			mPopupWindow = new ShopMorePopup(getActivity(), this);

			mPopupWindow.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (!hasFocus) {
						mPopupWindow.dismiss();
					}
				}
			});

		}

		mPopupWindow.setFocusable(true);
		// Measuring with UNSPECIFIED gives the content a size before it is shown, so the position
		// can be computed from it.
		mPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] popupPosition = PopupLocationUtils.calculatePopupPosition(rightTitleBar, mPopupWindow.getContentView());
		popupPosition[0] -= 20;
		// Only API 24 uses the computed position with a 20 px left shift. Other versions drop the
		// popup below the anchor, shifted left by its own width.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
			mPopupWindow.showAtLocation(rightTitleBar, Gravity.TOP | Gravity.RIGHT, popupPosition[0], popupPosition[1]);
		} else {
			mPopupWindow.showAsDropDown(rightTitleBar, -mPopupWindow.getWidth(), 0);
		}
		mPopupWindow.update();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			refreshTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pairs with the registration in initList.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);

		refreshTask=null;
		refreshTimer=null;

	}


	@Override
	public void onPause() {
		super.onPause();
		visible = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		visible = true;
	}




	Timer refreshTimer;



	/**
	 * Token the server returns for recent messages; while it is null or empty the request sends
	 * "0".
	 */
	private String lastModify;
	private void startNotice(){
		noticeView.prepareWithColor(getActivity().getWindowManager(), Color.WHITE);
		noticeView.startScroll();
	}
	/**开始定时刷新消息的任务*/
	TimerTask refreshTask=new TimerTask(){

		@Override
		public void run() {
			if(visible){
				fetchRecentLogs();
			}

		}

	};
	private void fetchRecentLogs(){
		//没有上次更新时间时 lastModify 传 0
		RequestParams params=new RequestParams("UTF-8");
		if(StringUtils.isEmpty(lastModify)){
			params.addBodyParameter("lastModify",String.valueOf(0));
		}else{
			params.addBodyParameter("lastModify",lastModify);
		}
		new ApiRequest<ExchangeRecentLogJson>(new ApiCallback() {
			@Override
			public void onResult(boolean ok, BaseJson resultJson) {
				ExchangeRecentLogJson json=(ExchangeRecentLogJson)resultJson;
				if(ok){
					// A response without a token keeps the previous one.
					if(json.getLastModify()!=null){
						lastModify=json.getLastModify();
					}
					// Only ret "0" or "100" shows messages; any other ret clears the ticker, and a
					// failed request leaves it unchanged.
					if(json.getRet().equals("0")||json.getRet().equals("100")){
						List<ExchangeRecentLogBean> msgs=json.getData();
						showRecentLogs(msgs);
					}else{//其他返回码，直接将原内容清除
						clearNotice();
					}
				}
			}

			@Override
			public void onFinish() {

			}

		}).send(httpUtils, "http://api.newsapp.example/news/api/local/get_exchange_recent_log",params,ExchangeRecentLogJson.class);
	}
	private void clearNotice(){
		noticeView.stopScroll();
		noticeView.setText("");
		// Restarts scrolling on the now empty text.
		handler.sendEmptyMessage(100);
	}

	/**
	 * Joins each non-empty msg followed by two spaces; for example "A", "", "B" gives "A  B  ". A
	 * null list, or one with no text, leaves the current ticker text in place.
	 */
	private void showRecentLogs(List<ExchangeRecentLogBean> msgs){
		if(msgs!=null){
			String showName="";
			for(ExchangeRecentLogBean p:msgs){
				if(!StringUtils.isEmpty(p.getMsg())){
					showName+=p.getMsg()+"  ";
				}
			}
			if(!StringUtils.isEmpty(showName)){
				noticeView.setText(showName);
				//开启滚屏
				handler.sendEmptyMessage(100);
			}
		}
	}

	private void openProduct(String id,int paymode){
		Intent psn=new Intent(context,ScorezoneProductActivity.class);
		Bundle params=new Bundle();
		params.putString("exchangeId", id);
		params.putInt("payMode",paymode);
		psn.putExtras(params);
		startActivity(psn);
	}


	// 以下是列表相关================================================================================
	private boolean visible=false;

	/** 列表项, Adapter*/
	protected List<ExchangeListItemBean> items = new ArrayList<ExchangeListItemBean>(); // 列表项
	private ExchangeListAdapter adapter;
	/**
	 * Next page to request, starting at 1; appendItems advances it.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * -1 means unknown until the first successful response.
	 */
	private int pageTotal = -1;
	/**
	 * -1 is the value that pull-down and the broadcast reset to; clicks set 0, 1 or 2.
	 */
	private int listType = -1;
	/**
	 * Blocks overlapping list requests; it is reset in the callback or when there is no network.
	 */
	private boolean loading;
	/**按列表类型缓存 lastModify*/
	private Map<String,String> lastModifyCache=new HashMap<String,String>();
	/**
	 * Dismisses the popup, then with isClear true resets listType to -1 and pageNo to 1. Without
	 * network it clears loading and ends the refresh spinner.
	 */
	private void refreshList(boolean isClear){
		if(!loading){
			loading = true;
			if (mPopupWindow != null ) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
			if(checkNetwork(true)){
				if(isClear){
					listType = -1;
					this.pageNo=1;
				}
				fetchExchangeList();
			}else{
				loading = false;
				finishRefresh();
			}
		}

	}
	private void initList(){
		//接收刷新广播
		IntentFilter intf=new IntentFilter();
		intf.addAction("scoreshopzonescorefragment.refresh");
		LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, intf);

		// The adapter shares the items list, so appendItems changes it in place and then notifies.
		adapter = new ExchangeListAdapter(context, R.layout.fragment_score_shopzone_griditem, items, pageSize, new ExchangeListAdapter.ExchangeItemListener() {
		});
		gridView.setAdapter(adapter);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				listType = -1;
				refreshList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// More pages exist while pageTotal is unknown or pageNo <= pageTotal; for example,
				// with pageTotal 3, loading page 3 moves pageNo to 4 and the next pull shows the
				// no-more toast.
				if(pageTotal<=-1||pageNo<=pageTotal){
					refreshList(false);
				}else{
					//没有更多的
					showNoMoreData();

				}
			}

		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				openItem(position);
			}
		});
		gridView.setOnLastItemVisibleListener(new  PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Same test as pull-up, but at the end it simply does nothing.
				if(pageTotal<=-1||pageNo<=pageTotal){
					refreshList(false);
				}
			}
		});

		refreshList(false);
	}
	protected void openItem(int position) {
		// Out-of-range positions are ignored.
		if(items == null || items.size() <= position){
			return;
		}
		String id=items.get(position).getId();
		int paymode=items.get(position).getPayMode();
		openProduct(id,paymode);
	}

	/**
	 * 加载列表
	 */
	private void fetchExchangeList(){
		loadingDialog.show();
		// Captured so the callback can tell whether the type or page changed while the request was
		// out.
		final int page = pageNo;
		final int type = listType;
		RequestParams params=new RequestParams("UTF-8");
		params.addBodyParameter("pageNo", String.valueOf(page));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));

		if(page==1){
			params.addBodyParameter("lastModify", String.valueOf(0));
		}else{
			// Later pages send the token cached for the current type; if none is cached, get
			// returns null.
			params.addBodyParameter("lastModify",lastModifyCache.get("exchange_list"+String.valueOf(listType)));
		}
		params.addBodyParameter("type", String.valueOf(listType));
		new ApiRequest<ExchangeListJson>(new ApiCallback() {
			@Override
			public void onResult(boolean ok, BaseJson resultJson) {
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				loading=false;
				// A stale response is discarded and the request is sent again for the current
				// values. This works because loading was already cleared above.
				if(type!=listType||page!=pageNo){
					refreshList(false);
					return;
				}
				ExchangeListJson json=(ExchangeListJson)resultJson;
				if(ok){
					if(json.getLastModify()!=null){
						// The key uses listType as it was when the request was sent.
						lastModifyCache.put("exchange_list"+String.valueOf(type),json.getLastModify());
					}
					pageTotal=json.getPageTotal();

					appendItems(json.getData());
				}else{
					// On failure the items stay as they are and only the spinner stops.
					finishRefresh();
				}
			}

			@Override
			public void onFinish() {

			}

		}).send(httpUtils, "http://api.newsapp.example/news/api/local/get_exchange_list", params, ExchangeListJson.class);


	}
	/**
	 * 当一个列表的内容数据返回成功后使用
	 */
	private void appendItems(List<ExchangeListItemBean> data){
		// Page 1 replaces the items; any page advances pageNo only when data is non-empty. For
		// example, 10 items for page 2 make pageNo 3, while an empty page is requested again next
		// time.
		if(this.pageNo==1){
			this.items.clear();
			if(data!=null&&!data.isEmpty()){
				this.pageNo++;
			}
		}else{
			if(data!=null&&!data.isEmpty()){
				this.pageNo++;
			}
		}
		if(data!=null){
			this.items.addAll(data);
		}
		adapter.setNotifyOnChange(true);
		adapter.notifyDataSetChanged();
		finishRefresh();
	}
	private void finishRefresh(){
		gridView.onRefreshComplete();
	}
	private void showNoMoreData(){
		ToastUtil.showToast(context,"无更多数据");
		// Ends the pull-up indicator 500 ms after the toast.
		handler.sendEmptyMessageDelayed(101, 500);
	}
	/**
	 * Created without a Looper, so it delivers on the thread that constructs the fragment, not on
	 * the Timer thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100://开始消息滚动
					startNotice();
					break;
				case 101:// 刷新完成
					finishRefresh();
					break;
			}
		}

	};
	/**接收广播刷新*/
	BroadcastReceiver refreshReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if("scoreshopzonescorefragment.refresh".equals(action)){
				// A missing extra reads as 0, and only a match with the current listType reloads;
				// that reload then resets listType to -1.
				int showType=intent.getIntExtra("cur_fragment", 0);
				if(listType==showType){
					refreshList(true);
				}
			}

		}
	};
}
