/*
 * Shows a paged list of notice articles fetched from a server, flags the ones the user has opened
 * using a local read-status table, and opens a tapped article in a web view. The first load and
 * pull-down both reset to page 1 and reload read records from the database. Pull-up asks for the
 * next page unless the server's page count says none is left. pageIndex, totalPages and newsList
 * are shared state: requests read pageIndex, responses set totalPages, and showNewsList advances
 * pageIndex and fills the list the adapter shows.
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
import com.obrenia.yongpai.adapter.environment.NewsImageAdapter;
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

/**
 * 通知公告列表
 */
public class RiverWayNewsNoticeFragment extends CommonFragment {

	/**
	 * These injected views are set only once createView has run ViewUtils.inject on the inflated
	 * layout.
	 */
	@ViewInject(R.id.sv_content)
	private PullToRefreshScrollView refreshScrollView;
	@ViewInject(R.id.lv_news)
	private OtherListView listView;
	@ViewInject(R.id.ll_no_record)
	private LinearLayout noRecordLayout;
	
	private NewsImageAdapter adapter;
	/**
	 * Handed to the adapter at construction and changed here only in place, through clear and
	 * addAll, never reassigned.
	 */
	private List<NewsDynamicInfoBean> newsList = new ArrayList<NewsDynamicInfoBean>();

	/**
	 * Holds the type 1 read records loaded at the last refresh. loadReadStatus may replace this
	 * object but always leaves it non-null.
	 */
	private List<NewsReadStatusDb> readStatusList = new ArrayList<NewsReadStatusDb>();
	
	// 分页加载
	private int pageIndex = 1;
	/**
	 * pageIndex is the next page to request. totalPages stays -1 until a response arrives, and
	 * that keeps the end-of-data check off.
	 */
	private int pageSize = 10;
	private long totalPages = -1;

	@Override
	public View createView(LayoutInflater mInflater, ViewGroup container) {
		View view = mInflater.inflate(R.layout.fragment_river_way_news_dynamic, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {
		
		// 设置超时时间
		httpUtils.configTimeout(20 * 1000);
		
		adapter = new NewsImageAdapter(context, R.layout.riverway_notice_item, newsList, bitmapUtils);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is marked read in memory first so the adapter redraws it at once, then
				// the record is saved. openNews checks the bounds itself, so it is called outside
				// this check.
				if(newsList != null && position < newsList.size()) {
					// 更新列表中的已读状态
					newsList.get(position).setmDbReadStatus(true);
					adapter.notifyDataSetChanged();
					markAsRead(position);
				}
				openNews(position);
			}
		});

		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	loadNews(true);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	// With totalPages 3, once pages 1 to 3 have loaded pageIndex is 4, so 4 > 3 shows
            	// the no-more-data toast and sends no request.
            	if (totalPages > -1 && pageIndex > totalPages) { 
	    			showNoMoreData();
				} else {
	            	loadNews(false);
				}
            }
    	});
		
		// The initial load counts as a refresh, so read records are loaded and paging starts at 1.
		loadNews(true);
	}
	
	private void showNewsList(List<NewsDynamicInfoBean> data) {
		boolean isLastPage = false;

		// Read flags go onto the incoming items before they are added to newsList.
		markReadStatus(data);
		
		// Page 1 replaces the list. An empty first page is the only case that shows the
		// placeholder. An empty later page leaves pageIndex unchanged, so the next pull-up asks
		// for that page again.
		if (pageIndex == 1) {
			newsList.clear();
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
				newsList.addAll(data);
			}
			adapter.notifyDataSetChanged();
		} else {
			if (noRecordLayout.getVisibility() == View.GONE) {
				ViewGroup.LayoutParams layoutParams = noRecordLayout.getLayoutParams(); 
				// The placeholder is stretched to the fragment's measured height.
				layoutParams.height = this.getView().getMeasuredHeight(); 
				noRecordLayout.setLayoutParams(layoutParams);
				noRecordLayout.setVisibility(View.VISIBLE);
			}
		}
		
		finishRefresh();
	}
	
	private void markReadStatus(List<NewsDynamicInfoBean> data) {
		// With either list empty there is nothing to match, so every item keeps the read flag it
		// arrived with.
		if (data == null || data.isEmpty() || data.size() <= 0 || readStatusList == null ||
				readStatusList.isEmpty() || readStatusList.size() <= 0) {
			return;
		}
		
		for (NewsDynamicInfoBean item : data) {
			NewsReadStatusDb status = new NewsReadStatusDb();
			status.setNewsid(item.getNewsid());
			status.setType(1);
			// A probe with this newsid and type 1 is matched through NewsReadStatusDb's equals,
			// and that equals decides what counts as read.
			if (readStatusList.contains(status)) {
				item.setmDbReadStatus(true);
			} 
		}
	}
	
	private void loadNews(boolean isRefresh) {
		// When checkNetwork(true) fails, no request is made and the pull indicator is released
		// instead.
		if (checkNetwork(true)) {
			if (isRefresh) {
				// Read records are reloaded before paging resets, so the first page is marked from
				// current data.
				loadReadStatus();
				pageIndex = 1;
			}
			requestNewsList();
		} else {
			finishRefresh();
		}
	}

	private void markAsRead(int position) {
		// 写入本地已读状态表
		if(newsList != null && position < newsList.size()) {
			NewsReadStatusDb status = new NewsReadStatusDb();
			status.setNewsid(newsList.get(position).getNewsid());
			status.setType(1);
			try {
				// A failed save is only logged. The row stays read in memory until a refresh
				// reloads state from the database.
				dbProvider.saveOrUpdate(status);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadReadStatus() {
		readStatusList.clear();
		Selector selector = null;
		WhereBuilder b = null;
		try {
			// Only type 1 records are selected: the same type that markAsRead writes and
			// markReadStatus probes with.
			b = WhereBuilder.b("type", "=", 1);
			selector = Selector.from(NewsReadStatusDb.class).where(b);
			readStatusList = dbProvider.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// If the query yields null, an empty list replaces it so that markReadStatus never sees
		// null.
		if (readStatusList == null) {
			readStatusList = new ArrayList<NewsReadStatusDb>();
		}
	}
	
	private void openNews(int position) {
		if(newsList != null && position < newsList.size()) {
			Intent intent = new Intent(context, RiverWayWebviewActivity.class);
			// The article's newsid goes into the page URL, and its title is passed on for the web
			// view.
			intent.putExtra("url", "http://203.0.113.10:8080/shjTest/pad/public/news.html?newid=" + newsList.get(position).getNewsid());
			intent.putExtra("title", newsList.get(position).getTitle());
			startActivity(intent);
		}
	}

	private void requestNewsList() {
		
		// pageIndex advances only in showNewsList after a response, so a second pull-up sent
		// before then asks for the same page.
		int page = pageIndex;
		
		// 设置参数
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("pageNumber", String.valueOf(pageSize));
		params.addBodyParameter("type", "通知公告");
		
		// 开始请求
		ApiRequest<RiverNewsDynamicInfoJson> apiRequest = new ApiRequest<>(
				new ApiCallback() {
					@Override
					public void onResult(boolean isOk, BaseJson baseJson) {
						RiverNewsDynamicInfoJson json = (RiverNewsDynamicInfoJson) baseJson;

						if (isOk) {
							// A non-zero ret that carries a message is shown as a toast, but the
							// list from the same response is still processed.
							if (!json.getRet().equals("0") && !StringUtils.isEmpty(json.getMsg())) {
								ToastUtil.showToast(context, json.getMsg());
							}
							
							// 记得每次都要更新最新页码，否则无限循环加载
							totalPages = json.getPagesum();
							
							showNewsList(json.getNewslist());

						} else {
							// A failed request leaves paging state untouched and only releases the
							// pull indicator.
							finishRefresh();
						}
					}

					@Override
					public void onFinish() {
					}
				});

		apiRequest.send(httpUtils, "http://203.0.113.10:8080/shjTest/getNewsList!publical", params, RiverNewsDynamicInfoJson.class);
	}

    private void showNoMoreData() {
    	ToastUtil.showToast(context, "无更多数据");
    	// Message 100, handled below, completes the pull-up half a second after the toast rather
    	// than at once.
    	handler.sendEmptyMessageDelayed(100, 500);
	}
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; it
     * handles only message 100.
     */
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
     * Every load path ends here: a shown response, a network failure, a failed request and the end
     * of data.
     */
    private void finishRefresh() {
    	refreshScrollView.onRefreshComplete();
    }
}
