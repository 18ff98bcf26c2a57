/*
 * Shows a paged news list for the id passed in the intent, ten items per page, and opens a tapped
 * item's address in LoadURLActivity. onCreate reads the title and id, inflates and injects the
 * views, and requests page 1. Pull-to-refresh resets pageNo to 1 and re-enables load-more;
 * load-more increments pageNo before the request. loadPage clears items for page 1 and appends for
 * later pages. It turns load-more off when the item count equals the server total, and a failed
 * request rolls pageNo back.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.XListView;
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
import java.util.HashMap;

public class ShowSimpleXListActivity extends BaseActivity implements
		XListView.RefreshListener {
	private String title;
	@ViewInject(R.id.simpxlist)
	private XListView listView;
	private SimpleAdapter adapter;
	private String id;
	/**
	 * These keys map each row's title and formatted date onto the two text views of the row
	 * layout.
	 */
	private final String keyTitle = "title";
	private final String keyValue = "value";
	final int pageSize = 10;
	/**
	 * The highest page requested so far; onLoadMore raises it and a failed load lowers it again.
	 */
	private int pageNo;
	private ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

	/**
	 * The parameter shadows the field, so the callbacks work with the page this request asked for
	 * even if the field changes in the meantime.
	 */
	private void loadPage(final int pageNo) {
		pd.setMessage("正在加载...");
		pd.show();
		RequestParams params = new RequestParams();
		hu
				.send(HttpRequest.HttpMethod.POST,
						"http://www.nbstudy.gov.cn/it2/news.jsp?id=" + id
								+ "&pageSize=10&pageNo=" + pageNo, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Toast.makeText(ShowSimpleXListActivity.this,
										"连接超时", Toast.LENGTH_SHORT).show();
								// Rollback keeps the next load-more on the same page: if page 3
								// fails, pageNo returns to 2 and the next load-more asks for 3
								// again. A failed page 1 leaves pageNo at 1.
								if (pageNo > 1) {
									ShowSimpleXListActivity.this.pageNo = pageNo - 1;
								}
								finishRefresh();
								if (pd.isShowing()) {
									pd.dismiss();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								SimpleDataJson json;
								try {
									json = new Gson().fromJson(
											responseInfo.result, SimpleDataJson.class);
								} catch (JsonParseException e) {
									json = null;
								}
								// An unparsable reply is handled as a failure, with the same toast
								// and page rollback; passing nulls works because onFailure ignores
								// its arguments.
								if (json == null) {
									onFailure(null, null);
									return;
								}
								if (json.getRet() == 0) {
									// Page 1 replaces the whole list, whether it comes from the
									// first load or from a refresh.
									if (pageNo == 1) {
										items.clear();
									}

									for (int i = 0; i < json.getData().size(); i++) {

										HashMap<String, String> map = new HashMap<String, String>();
										map.put(keyTitle, json.getData().get(i)
												.getTitle());
										// An empty article time leaves the value key unset, and
										// SimpleAdapter then shows an empty date for that row.
										if (json.getData().get(i)
												.getArticletime().equals(""))
											;
										else {
											map.put(keyValue,
													DateUtils
															.reformatDate(
																	json.getData()
																			.get(i)
																			.getArticletime(),
																	"yyyy年MM月dd日"));
										}
										map.put("url", json.getData().get(i)
												.getUrl());
										items.add(map);

									}
									// Only exact equality stops paging: with a total of 23, pages
									// of 10, 10 and 3 reach 23 and load-more is switched off.
									if (json.getRecTotal() == items.size()) {
										listView.setPullLoadEnable(false);
									}
									// The adapter is built once over items; later pages show up
									// through notifyDataSetChanged in finishRefresh.
									if (adapter == null) {
									adapter = new SimpleAdapter(
											ShowSimpleXListActivity.this,
											items,
											R.layout.simple_datashow_twosidetextview,
											new String[] { keyTitle, keyValue },
											new int[] {
													R.id.student_info_item_left,
													R.id.student_info_item_right });
									listView.setAdapter(adapter);
									}
									finishRefresh();
									// Reset on each successful load. The list position is reduced
									// by one before indexing items, so position 1 opens the first
									// item. The list title, not the item title, becomes the page
									// title.
									listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											Intent intent = new Intent(
													ShowSimpleXListActivity.this,
													LoadURLActivity.class);
											intent.putExtra("url", items
													.get(position - 1)
													.get("url"));
											intent.putExtra("title", title);
											startActivity(intent);
										}
									});
									if (pd.isShowing()) {
										pd.dismiss();
									}
								} else {
									// Any non-zero ret sends the user to the login screen.
									Toast.makeText(ShowSimpleXListActivity.this,
											"请重新登录", Toast.LENGTH_SHORT).show();
									finishRefresh();
									if (pd.isShowing()) {
										pd.dismiss();
									}
									Intent intent = new Intent(
											ShowSimpleXListActivity.this,
											MyUserLoginActivity.class);
									startActivity(intent);
								}
							}
						});
	}

	private void readId(Intent intent) {
		id = intent.getStringExtra("id");
	}

	private void readTitle(Intent intent) {
		title = intent.getStringExtra("title");
	}

	/**
	 * 停止下拉刷新和加载更多，并刷新列表
	 */
	private void finishRefresh() {
		// Both indicators are stopped whichever one was active; the notify is skipped before the
		// adapter exists.
		listView.stopRefresh();
		listView.stopLoadMore();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化XListView
	 */
	private void setupListView() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// Load-more is also triggered automatically, not only by a pull gesture.
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime("2");
	}

	@Override
	public void onRefresh() {
		// A previous load may have switched load-more off on reaching the total, so a refresh
		// turns it back on.
		listView.setPullLoadEnable(true);
		// 刷新
		pageNo = 1;
		loadPage(pageNo);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; onFailure steps it back if the page fails.
		pageNo += 1;
		loadPage(pageNo);
	}

	@Override
	protected String initTitleCenterString() {
		return title;
	}

	@Override
	protected android.view.View initTitleRightButton() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readTitle(getIntent());
		readId(getIntent());
		pageNo = 1;
		setContentView(R.layout.activity_showsimplexlist);
		ViewUtils.inject(this);
		// Injection must happen first because the callbacks use listView; the request starts
		// before the list listeners are set.
		loadPage(pageNo);
		setupListView();
	}
}
