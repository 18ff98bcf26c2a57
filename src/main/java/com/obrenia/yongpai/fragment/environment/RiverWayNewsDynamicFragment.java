/*
 * Shows a paged, pull-to-refresh list of news items fetched from a remote endpoint, and remembers
 * which items the user has opened. initView builds the adapter and listeners, then loadNews(true)
 * reads the stored read records from dbProvider and requests page 1. The request callback hands
 * each page to onNewsLoaded, which flags read items, appends them and advances pageIndex.
 * Pull-down restarts at page 1, and pull-up keeps fetching pageIndex until it passes the server's
 * page count. Tapping an item marks it read, stores that, and opens its detail page in
 * RiverWayWebviewActivity.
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
import com.obrenia.yongpai.adapter.environment.NewsListAdapter;
import com.obrenia.yongpai.activity.environment.RiverWayWebviewActivity;
import com.obrenia.yongpai.bean.environment.NewsDynamicInfoBean;
import com.obrenia.yongpai.bean.environment.NewsReadStatusDb;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverNewsDynamicInfoJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.OtherListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RiverWayNewsDynamicFragment extends CommonFragment {
	
	@ViewInject(R.id.sv_content)
	private PullToRefreshScrollView refreshScrollView;
	
	@ViewInject(R.id.lv_news)
	private OtherListView newsListView;
	
	@ViewInject(R.id.ll_no_record)
	private LinearLayout emptyView;
	
	private NewsListAdapter newsAdapter;
	
	/**
	 * newsList is handed to NewsListAdapter in initView, so it is only changed in place and then
	 * followed by notifyDataSetChanged; readStatusList, by contrast, is replaced by
	 * loadReadStatus.
	 */
	private List<NewsDynamicInfoBean> newsList = new ArrayList<NewsDynamicInfoBean>();
	private List<NewsReadStatusDb> readStatusList = new ArrayList<NewsReadStatusDb>();
	
	/**
	 * pageIndex is the next page to request, starting at 1; totalPageCount stays -1 until the
	 * first successful response sets it from getPagesum, and while it is -1 the end-of-list check
	 * in onPullUpToRefresh never fires.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private long totalPageCount = -1;
	
	/**
	 * Only what value 100, posted by showNoMoreData, is handled: it releases the refresh indicator
	 * after the delay.
	 */
	private Handler refreshHandler = new Handler(){

		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 100:
				stopRefresh();
				break;
			}
		}
		
	};
	
	/**
	 * Page 1 replaces the list and shows the empty view when it returns nothing; later pages
	 * append and only advance pageIndex when they hold items, so an empty later page is asked for
	 * again on the next pull-up. Example: page 1 with 10 items moves pageIndex to 2, then an empty
	 * page 2 leaves it at 2.
	 */
	private void onNewsLoaded(List<NewsDynamicInfoBean> bean){
		markReadStatus(bean);
		boolean hasData = false;
		if(pageIndex == 1){
			newsList.clear();
			newsAdapter.notifyDataSetChanged();
			if(bean != null && !bean.isEmpty()){
				pageIndex++;
				hasData = true;
			}
		}else{
			if(bean != null && !bean.isEmpty()){
				pageIndex++;
			}
			hasData = true;
		}
		if(hasData){
			if(emptyView.getVisibility() == View.VISIBLE){
				emptyView.setVisibility(View.GONE);
			}
			if(bean != null){
				this.newsList.addAll(bean);
			}
			newsAdapter.notifyDataSetChanged();
		}else{
			if(emptyView.getVisibility() == View.GONE){
				// The empty view is sized to the fragment's measured height so it fills the
				// visible area inside the scroll view.
				ViewGroup.LayoutParams params = this.emptyView.getLayoutParams();  
		        params.height = getView().getMeasuredHeight();  
		        this.emptyView.setLayoutParams(params);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		// Reached on both branches so the pull indicator is released whether or not data arrived.
		stopRefresh();
	}
	
	/**
	 * Sets the read flag on incoming items whose id appears among the type 0 records loaded by
	 * loadReadStatus; a match depends on how NewsReadStatusDb compares instances in contains.
	 * Nothing happens when either list is null or empty.
	 */
	private void markReadStatus(List<NewsDynamicInfoBean> bean){
		if(bean != null && bean.size() > 0 && readStatusList != null && readStatusList.size() > 0){
			for(NewsDynamicInfoBean dynamicBean : bean){
				NewsReadStatusDb db = new NewsReadStatusDb();
				db.setNewsid(dynamicBean.getNewsid());
				db.setType(0);
				if(readStatusList.contains(db)){
					dynamicBean.setmDbReadStatus(true);
				}
			}
		}
	}
	
	/**
	 * Without network only the indicator is released. An init load reloads read records and resets
	 * pageIndex to 1 before requesting, so onNewsLoaded treats the reply as the first page.
	 */
	private void loadNews(boolean isInit){
		if(this.checkNetwork(true)){
			if(isInit){
				loadReadStatus();
				pageIndex = 1;
			}
			requestNewsList();
		}else{
			stopRefresh();
		}
	}
	
	/**
	 * Writes a type 0 read record for the tapped item; database errors are printed and otherwise
	 * ignored.
	 */
	private void saveReadStatus(int position){
		if(newsList != null && position < newsList.size()){
			NewsReadStatusDb db = new NewsReadStatusDb();
			db.setNewsid(newsList.get(position).getNewsid());
			db.setType(0);
			try {
				dbProvider.saveOrUpdate(db);
			} catch (DbException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Replaces readStatusList with all type 0 records; a failed query leaves the cleared list and
	 * a null result becomes an empty list, so markReadStatus always has a list to check.
	 */
	private void loadReadStatus(){
		readStatusList.clear();
		try {
			WhereBuilder builder = WhereBuilder.b("type", "=", 0);
			this.readStatusList = this.dbProvider.findAll(Selector.from(NewsReadStatusDb.class).where(builder));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(readStatusList == null) readStatusList = new ArrayList<NewsReadStatusDb>();
	}
	
	/**
	 * The detail page gets the item's id as the newid query parameter and its title as the screen
	 * title.
	 */
	private void openNewsDetail(int position){
		if(newsList != null && position < newsList.size()){
			Intent intent = new Intent(context, RiverWayWebviewActivity.class);
			intent.putExtra("url", "http://203.0.113.10:8080/shjTest/pad/public/news.html?newid=" + newsList.get(position).getNewsid());
			intent.putExtra("title", newsList.get(position).getTitle());
			startActivity(intent);
		}
	}
	
	private void requestNewsList(){
		// pageIndex is read once when the request is built, while onNewsLoaded later reads the
		// field again when the reply arrives.
		int currentIndex = this.pageIndex;
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("page", String.valueOf(currentIndex));
		params.addBodyParameter("pageNumber", String.valueOf(pageSize));
		params.addBodyParameter("type", "新闻动态");
		ApiCallback apiCallback = new ApiCallback() {
			@Override
			public void onResult(boolean isSuccess, BaseJson result) {
				RiverNewsDynamicInfoJson jsonResult = (RiverNewsDynamicInfoJson) result;
				if(isSuccess){
				    // A non-zero ret with a message shows that message, yet the page count and
				    // list below are still applied.
				    if (!jsonResult.getRet().equals("0")) {
				        if(!StringUtils.isEmpty(jsonResult.getMsg())){
				            ToastUtil.showToast(context, jsonResult.getMsg());
				        }
                    }
					totalPageCount = jsonResult.getPagesum();
					onNewsLoaded(jsonResult.getNewslist());
				}else{
					stopRefresh();
				}
			}
			@Override
			public void onFinish() {
			}
		};
		new ApiRequest<RiverNewsDynamicInfoJson>(apiCallback).send(this.httpUtils, "http://203.0.113.10:8080/shjTest/getNewsList!publical", params, RiverNewsDynamicInfoJson.class);
	}
	
	/**
	 * Shows a toast and releases the indicator 500 ms later through refreshHandler instead of at
	 * once.
	 */
	private void showNoMoreData(){
		ToastUtil.showToast(context, "无更多数据");
		this.refreshHandler.sendEmptyMessageDelayed(100, 500);
	}
	
	private void stopRefresh(){
		refreshScrollView.onRefreshComplete();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View contentView = inflater.inflate(R.layout.fragment_river_way_news_dynamic, container, false);
		ViewUtils.inject(this, contentView);
		return contentView;
	}

	@Override
	public void initView() {
		
		// Sets a 20-second timeout on the shared httpUtils before the first request is sent from
		// this method.
		this.httpUtils.configTimeout(20000);
		
		newsAdapter = new NewsListAdapter(context, R.layout.riverway_dynamic_item, newsList, this.bitmapUtils);
		this.newsListView.setAdapter(newsAdapter);
		
		this.newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// The row is flagged and redrawn before the record is stored and the detail page
				// opens.
				if(newsList != null && position < newsList.size()){
					newsList.get(position).setmDbReadStatus(true);
					newsAdapter.notifyDataSetChanged();
					saveReadStatus(position);
				}
				openNewsDetail(position);
			}
		});
		
		this.refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadNews(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example: with a page count of 3, after pages 1 to 3 load pageIndex is 4, so the
				// next pull-up only shows the no-more-data toast.
				if(totalPageCount > -1 && pageIndex > totalPageCount){
					showNoMoreData();
				}else{
					loadNews(false);
				}
			}
		});
		
		// The first load comes after the adapter exists, since onNewsLoaded calls
		// notifyDataSetChanged on newsAdapter.
		loadNews(true);
	}

}
