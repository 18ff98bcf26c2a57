/*
 * Shows a list of life-service groups, each with a grid of entries, filled from a GET request
 * whose ret code decides between populating the list and showing a no-data toast. The adapter is
 * built over the items and gridGroups lists, which the response handler appends to before
 * refreshing. Grid taps reach the handler as typeOther messages with a bundle; the handler opens a
 * native screen for known category keys or a web view otherwise, then logs the tap on a
 * single-thread executor that is shut down in onDestroy.
 */
package com.obrenia.yongpai.iluqiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.activity.JiuyeChuangyeActivity;
import com.obrenia.yongpai.JobPart.activity.JobQueryActivity;
import com.obrenia.yongpai.adapter.LifeGroupAdapter;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.environment.RiverWayHomeActivity;
import com.obrenia.yongpai.api.NewsApi;
import com.obrenia.yongpai.bean.Life.LifeGridBean;
import com.obrenia.yongpai.bean.Life.LifeListBean;
import com.obrenia.yongpai.beanJson.Life.LifeListJson;
import com.obrenia.yongpai.sport.activity.SportActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LifeServiceActivity extends BaseActivity {
	@ViewInject(R.id.itemListView)
	private OtherListView itemListView;
	private LifeGroupAdapter adapter = null;
	/**
	 * One map per group holding only its name; entry i pairs with gridGroups entry i because both
	 * are appended in the same loop.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private List<List<Map<String, Object>>> gridGroups = new ArrayList<List<Map<String, Object>>>();
	private final int typeMain = 1, typeSub = 2, typeOther = 3;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case typeOther:
				String category = msg.getData().getString("category");
				// A null category goes straight to a web view; a non-null one goes through
				// openCategory, which still falls back to the web view for unknown keys.
				if (category == null)
					openWebView(msg.getData().getString("url"), msg.getData()
							.getString("name"));
				else {
					openCategory(category, msg.getData().getString("url"), msg
							.getData().getString("name"));
				}

				// log
				sendCategoryRequest(msg.getData().getString("id"), msg.getData().getString("url"));
				break;
			}
		}
	};
	private boolean pendingRequest = false;
	private NewsApi lifeApi;
	private boolean dataLoaded = false;
	private String today = null;
	private long lastLoadTime = 0;
	ExecutorService executor;

	@Override
	protected String initTitleCenterString() {
		return null;
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_life);
		// Created before any tap can be handled, because sendCategoryRequest submits to it.
		executor = Executors.newSingleThreadExecutor();
		lifeApi = new NewsApi(this);
		ViewUtils.inject(this, this);
		Date d = new Date();
		today = DateUtils.formatDate(d, "yyyy-MM-dd");
		lastLoadTime = System.currentTimeMillis();
		setupGrid();
		if (!dataLoaded) {
			loadLifeTypes();
		} else {
			long duration = System.currentTimeMillis() - lastLoadTime;
			// Reloads when more than five minutes (300000 ms) have passed since the last load, in
			// either clock direction because of Math.abs.
			if (Math.abs(duration) > 5 * 60 * 1000) {
				dataLoaded = false;
				lastLoadTime = System.currentTimeMillis();
				loadLifeTypes();
			}
		}
		refreshUi();
	}

	/**
	 * Marks the data loaded and asks the adapter to clear, then adds one name map and one grid
	 * group per returned group so the two lists stay index-aligned.
	 */
	private void handleListResponse(LifeListJson data) {
		dataLoaded = true;
		refreshAdapter();
		if (data != null) {
			data.setTotal(data.getData().size());
		}
		for (LifeListBean favorite : data.getData()) {
			Map<String, Object> tl = new HashMap<String, Object>();
			tl.put("name", favorite.getName());
			addGridGroup(favorite.getChild());
			items.add(tl);
		}
		refreshUi();
	}

	private void sendCategoryRequest(final String id, final String url) {
        // Device and user ids are read on the UI thread before the handoff; the user id defaults
        // to an empty string when absent.
        final String deviceId = AppUtil.getDeviceId(LifeServiceActivity.this);
		final String userId = sp.getString("user_id", "");
		// The Thread serves only as a Runnable: the executor calls its run on its single worker,
		// so log requests go out one at a time in order, and both callbacks ignore the outcome.
		executor.execute(new Thread(new Runnable() {
            public void run() {
            	lifeApi.saveLifeLog(deviceId, userId, id,
            			url,
						new ResultCallback<String>() {
		                    @Override
		                    public void onSuccess(String result) {
		                    	
		                    }
		
		                    @Override
		                    public void onError(int code, String errors) {
		                    }
		                });
            }
        }));		
	}

	/**
	 * Known category keys open their native screens and return; one of them needs the isLogined
	 * preference and otherwise toasts and opens login. Any other key falls through to the web view
	 * with the given url and name.
	 */
	private void openCategory(String category, String url, String name) {
		switch (category) {
		case "jycx":
			startActivity(new Intent(this, JobQueryActivity.class));
			return;
		case "jycy":
			if (sp.getBoolean("isLogined", false)) {
				startActivity(new Intent(this, JiuyeChuangyeActivity.class));
			} else {
				ToastUtil.showToast(this, "请先登录后使用");
				openLogin();
			}
			return;
		case "hbapp":
			startActivity(new Intent(this, RiverWayHomeActivity.class));
			return;
		case "tynb":
			startActivity(new Intent(this, SportActivity.class));
			return;
		default:

		}
		openWebView(url, name);
	}

	/**
	 * Copies each grid entry's fields into a map under name, img, type, url, category and id, the
	 * same keys the handler reads from tap messages.
	 */
	private void addGridGroup(List<LifeGridBean> data) {
		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		for (LifeGridBean life : data) {
			Map<String, Object> lgm = new HashMap<String, Object>();
			lgm.put("name", life.getName());
			lgm.put("img", life.getImg());
			lgm.put("type", life.getType());
			lgm.put("url", life.getUrl());
			lgm.put("category", life.getCategory());
			lgm.put("id", life.getId());
			children.add(lgm);
		}
		gridGroups.add(children);
	}

	private void setupGrid() {
		LinearLayout layoutHeader = (LinearLayout) findViewById(R.id.ll_life);
		layoutHeader.setVisibility(View.GONE);
		adapter = new LifeGroupAdapter(this, items, gridGroups, handler,
				typeOther);
		itemListView.setAdapter(adapter);
		loadLifeTypes();
	}

	private void openWebView(String url, String name) {
		Intent intent = new Intent(LifeServiceActivity.this,
				CommonWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", name);
		bundle.putString("type", "");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void loadLifeTypes() {
		// pd is shown here and dismissed in both callbacks, where errors from dismiss are caught
		// and printed so they don't stop the response handling.
		pd.show();
		RequestParams params = new RequestParams("UTF-8");
		params.setHeader("Content-Type", "Content-Type:text/html;charset=utf-8");
		params.setHeader("Accept", "application/json");
		hu.configCurrentHttpCacheExpiry(20 * 1000l);
		hu.send(HttpRequest.HttpMethod.GET, "http://api.lifeservice.example/news/api/district/get_lift_type", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String s) {
						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Gson gson = new Gson();
						try {
							LifeListJson data = gson.fromJson(
									responseInfo.result, LifeListJson.class);
							// ret is parsed as an integer: 0 populates the list, 101 and 102 show
							// different no-data toasts, and other codes do nothing; a non-numeric
							// ret or a parse error is swallowed by the empty catch.
							switch (Integer.parseInt(data.getRet())) {
							case 0:
								handleListResponse(data);
								break;
							case 101:
								ToastUtil.showToast(mContext, "当前生活栏目无数据");
								break;
							case 102:
								ToastUtil.showToast(mContext, "无数据");
								break;
							}
						} catch (Exception e) {
						}
					}
				});
	}

	private void refreshAdapter() {
		adapter.clearItems();
		adapter.clearGroups();
		adapter.notifyDataSetChanged();
		itemListView.postInvalidate();
	}

	private void openLogin() {
		Intent intent = new Intent(this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		startActivityForResult(intent, 1213);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page statistics are paired per visible period: onPageStart on resume and onPageEnd on
		// pause, both keyed by the class's simple name.
		StatService.onPageEnd(this, this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, this.getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		// Shutdown lets queued log tasks finish but accepts no new ones.
		executor.shutdown();
		super.onDestroy();
	}

	public void refreshUi() {
		adapter.notifyDataSetChanged();
		itemListView.postInvalidate();
	}
}
