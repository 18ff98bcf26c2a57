/*
 * Shows a titled list of items fetched page by page from the same news endpoint as the dynamic
 * tab, chosen by its own type body parameter, and tracks which items were opened. initView wires a
 * NewsTitleAdapter and listeners, then loadNews(true) loads the stored type 2 read records and
 * requests page 1. The reply goes through onNewsLoaded, which flags read items, appends them and
 * advances pageIndex. Pull-down restarts at page 1, pull-up continues until pageIndex passes the
 * server's page count, and a tap records the item as read before opening it in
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
import com.obrenia.yongpai.adapter.environment.NewsTitleAdapter;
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

public class RiverWayNewsKnowledgeFragment extends CommonFragment {

	@ViewInject(R.id.sv_content)
	private PullToRefreshScrollView refreshScrollView;
	
	@ViewInject(R.id.lv_news)
	private OtherListView newsListView;
	
	@ViewInject(R.id.ll_no_record)
	private LinearLayout emptyView;
		
	private NewsTitleAdapter knowledgeAdapter;
	
	/**
	 * Backs knowledgeAdapter, so it is cleared and appended in place, never reassigned, and each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<NewsDynamicInfoBean> newsList = new ArrayList<NewsDynamicInfoBean>();
	private List<NewsReadStatusDb> readStatusList = new ArrayList<NewsReadStatusDb>();
	
	/**
	 * pageIndex names the next page to fetch; totalPageCount holds -1 until a successful reply,
	 * which keeps pull-up loading with no end check.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private long totalPageCount = -1;
	
	/**
	 * Handles only what value 100 from showNoMoreData, closing the refresh indicator once the
	 * delay ends.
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
	 * A first-page reply clears the list and shows the empty view if nothing came back; a later
	 * page always counts as data, and pageIndex moves on only when that page had items. Example:
	 * 10 items on page 1 take pageIndex to 2, and an empty page 2 keeps it at 2 for the next
	 * pull-up.
	 */
	private void onNewsLoaded(List<NewsDynamicInfoBean> bean){
		markReadStatus(bean);
		boolean hasData = false;
		if(pageIndex == 1){
			newsList.clear();
			knowledgeAdapter.notifyDataSetChanged();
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
			knowledgeAdapter.notifyDataSetChanged();
		}else{
			if(emptyView.getVisibility() == View.GONE){
				// Stretches the empty view to the fragment's measured height so it covers the
				// visible area of the scroll view.
				ViewGroup.LayoutParams params = this.emptyView.getLayoutParams();  
		        params.height = getView().getMeasuredHeight();  
		        this.emptyView.setLayoutParams(params);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		// Runs on every branch, so the pull indicator closes even when no items arrived.
		stopRefresh();
	}
	
	/**
	 * Marks incoming items as read when a type 2 record with the same id is in readStatusList;
	 * whether contains matches depends on NewsReadStatusDb's comparison. Skipped when either list
	 * is null or empty.
	 */
	private void markReadStatus(List<NewsDynamicInfoBean> bean){
		if(bean != null && bean.size() > 0 && readStatusList != null && readStatusList.size() > 0){
			for(NewsDynamicInfoBean dynamicBean : bean){
				NewsReadStatusDb db = new NewsReadStatusDb();
				db.setNewsid(dynamicBean.getNewsid());
				db.setType(2);
				if(readStatusList.contains(db)){
					dynamicBean.setmDbReadStatus(true);
				}
			}
		}
	}
	
	/**
	 * With no network the indicator is simply closed. An init load refreshes the read records and
	 * sets pageIndex back to 1, which makes onNewsLoaded replace rather than append.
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
	 * Saves a type 2 read record for the tapped item; a database error is only printed.
	 */
	private void saveReadStatus(int position){
		if(newsList != null && position < newsList.size()){
			NewsReadStatusDb db = new NewsReadStatusDb();
			db.setNewsid(newsList.get(position).getNewsid());
			db.setType(2);
			try {
				dbProvider.saveOrUpdate(db);
			} catch (DbException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Replaces readStatusList with the type 2 records; after an exception the cleared list
	 * remains, and a null result is swapped for an empty list.
	 */
	private void loadReadStatus(){
		readStatusList.clear();
		try {
			WhereBuilder builder = WhereBuilder.b("type", "=", 2);
			this.readStatusList = this.dbProvider.findAll(Selector.from(NewsReadStatusDb.class).where(builder));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(readStatusList == null) readStatusList = new ArrayList<NewsReadStatusDb>();
	}
	
	/**
	 * Passes the item's id as the newid query parameter and its title as the title extra to the
	 * web view.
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
		// The page number is taken from pageIndex when the request is built; onNewsLoaded reads
		// pageIndex again once the reply arrives.
		int currentIndex = this.pageIndex;
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("page", String.valueOf(currentIndex));
		params.addBodyParameter("pageNumber", String.valueOf(pageSize));
		params.addBodyParameter("type", "环保知识");
		ApiCallback apiCallback = new ApiCallback() {
			@Override
			public void onResult(boolean isSuccess, BaseJson result) {
				RiverNewsDynamicInfoJson jsonResult = (RiverNewsDynamicInfoJson) result;
				if(isSuccess){
				    // A non-zero ret shows its message if there is one, but the page count and
				    // list are still applied afterwards.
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
	 * Shows the toast, then closes the indicator 500 ms later through refreshHandler.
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
		// Reuses the dynamic tab's layout, so the same view ids are injected here.
		View contentView = inflater.inflate(R.layout.fragment_river_way_news_dynamic, container, false);
		ViewUtils.inject(this, contentView);
		return contentView;
	}
	
	@Override
	public void initView() {
		
		// Gives the shared httpUtils a 20-second timeout before this method sends its first
		// request.
		this.httpUtils.configTimeout(20000);
		
		knowledgeAdapter = new NewsTitleAdapter(context, R.layout.riverway_knowledge_item, newsList);
		this.newsListView.setAdapter(knowledgeAdapter);
		
		this.newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// The row is flagged and redrawn, then the record is saved, and only then does the
				// detail page open.
				if(newsList != null && position < newsList.size()){
					newsList.get(position).setmDbReadStatus(true);
					knowledgeAdapter.notifyDataSetChanged();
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
				// Example: with a page count of 2, after pages 1 and 2 load pageIndex is 3, so
				// pull-up only shows the no-more-data toast.
				if(totalPageCount > -1 && pageIndex > totalPageCount){
					showNoMoreData();
				}else{
					loadNews(false);
				}
			}
		});
		
		// The first load follows adapter setup because onNewsLoaded calls notifyDataSetChanged on
		// knowledgeAdapter.
		loadNews(true);
	}
    
}
