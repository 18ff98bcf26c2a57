/*
 * Lists the videos of one column, chosen by the columnId and title passed in the starting intent,
 * and opens VideoActivity for a tapped video with its stream lists and any saved play position.
 * onCreate reads the extras, injects videoListView and calls initList, which sends the first page
 * request; onRefresh and onLoadMore send later pages through loadVideoList. Each reply's entries
 * are flattened into maps in items, which the adapter and the click listener share. Page 1
 * replaces items and later pages append to it. finishRefresh ends the loading indicators after
 * every reply, whether it succeeded or failed.
 */
package com.obrenia.yongpai.gbxx.study;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.CadreLearnBindingActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdToolShared;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.UrlData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoUrlData;
import com.obrenia.yongpai.fansd.activity.Json.VideoLJson;
import com.obrenia.yongpai.fansd.activity.Json.VideoLog;
import com.obrenia.yongpai.fansd.activity.VideoActivity;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.widget.XListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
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

public class GbxxWokanListActivity extends BaseActivity implements
XListView.RefreshListener {

	/**
	 * Page most recently requested. onLoadMore raises it before sending, and a failed request
	 * rolls it back.
	 */
	private int pageNo;
	private final int pageSize = 10;
	private ArrayList<HashMap<String, Object>> items;
	/**
	 * currentId, seekTo and rec are filled by loadPlayRecord just before a click builds its
	 * intent, and are reset to 0 on every lookup.
	 */
	private int currentId;// 播放到第几集
	private int seekTo;// 该集播放到的位置
	private int rec;

	@ViewInject(R.id.videoXlistView)
	private XListView videoListView;

	private int columnId;
	private String title;

	SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initList so columnId and title are set by the time the first request and the
		// header text use them.
		title = readIntentExtras();
		setContentView(R.layout.activity_vediolist);
		ViewUtils.inject(this);
		initList();
	}

	private void loadVideoList(int pageSize, final int pageNo) {
		RequestParams params = new RequestParams();
		// %26 is an encoded ampersand, so pageSize and pageNo travel inside the nested url
		// parameter instead of becoming parameters of the outer request.
		hu
				.send(HttpRequest.HttpMethod.POST,
						"http://www.nbstudy.gov.cn/it2/Json.jsp?url=http://www.nbstudy.gov.cn/it2/GET_DIRECTORY_LIST.jsp?columnId="
								+ columnId
								+ "%26pageSize="
								+ pageSize
								+ "%26pageNo=" + pageNo, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								if (pd != null
										&& pd.isShowing()) {
									pd.dismiss();
								}
								// Undoes onLoadMore's increment so the same page is retried next
								// time: a failure on page 3 sets pageNo back to 2. The equality
								// check skips the rollback when pageNo has changed since, for
								// example after a refresh set it to 1.
								if (pageNo > 1
										&& GbxxWokanListActivity.this.pageNo == pageNo) {
									GbxxWokanListActivity.this.pageNo = pageNo - 1;
								}
								finishRefresh();
							}

							@Override
							public void onSuccess(ResponseInfo<String> res) {
								if (pd != null
										&& pd.isShowing()) {
									pd.dismiss();
								}
								// Clearing happens in the reply, not in onRefresh, so the old rows
								// stay until new data arrives.
								if (1 == pageNo) {
									items.clear();
								}
								Gson gson = new Gson();
								videoJson = gson.fromJson(res.result,
										VideoLJson.class);
								if (videoJson.getRet() == 0) {
									for (int i = 0; i < videoJson.getData()
											.size(); i++) {
										// Each entry uses only the first element of its videoUrl
										// list. URI, DURATION and SIZE are parallel lists built
										// from the same url entries, so index j in each describes
										// the same segment.
										HashMap<String, Object> item = new HashMap<String, Object>();
										item.put(
												"img",
												videoJson.getData().get(i)
														.getVideoImg() + "");
										item.put("title", videoJson.getData()
												.get(i).getName() + "");
										item.put("BaseURI", videoJson.getData()
												.get(i).getVideoUrl().get(0)
												.getBaseUrl()
												+ "");
										ArrayList<String> tempURI = new ArrayList<String>();
										for (int j = 0; j < videoJson.getData()
												.get(i).getVideoUrl().get(0)
												.getUrl().size(); j++) {
											tempURI.add(videoJson.getData()
													.get(i).getVideoUrl()
													.get(0).getUrl().get(j)
													.getUrl());
										}
										ArrayList<String> tempDURATION = new ArrayList<String>();
										for (int j = 0; j < videoJson.getData()
												.get(i).getVideoUrl().get(0)
												.getUrl().size(); j++) {
											tempDURATION.add(videoJson
													.getData().get(i)
													.getVideoUrl().get(0)
													.getUrl().get(j)
													.getDuration());
										}
										ArrayList<String> tempSize = new ArrayList<String>();
										for (int j = 0; j < videoJson.getData()
												.get(i).getVideoUrl().get(0)
												.getUrl().size(); j++) {
											tempSize.add(videoJson.getData()
													.get(i).getVideoUrl()
													.get(0).getUrl().get(j)
													.getSize());
										}

										item.put("URI", tempURI);
										item.put("DURATION", tempDURATION);
										item.put("SIZE", tempSize);
										item.put("videoId", videoJson.getData()
												.get(i).getVideoId());
										item.put("master", videoJson.getData()
												.get(i).getMaster());
										Log.i("java", "baseuri: "
												+ item.get("BaseURI"));
										items.add(item);
									}
									// Load-more stops once every record is held. With recTotal 25
									// and pages of 10, the third page brings items to 25.
									if (items.size() == videoJson.getRecTotal()) {
										videoListView.setPullLoadEnable(false);
									}
									// The listener is rebuilt after every successful page and the
									// adapter is made once. Both read from items, so they cover every
									// page loaded so far.
									videoListView
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position, long id) {
													// position - 1 skips the header row, so position 1
													// opens items index 0.
													Intent intent = new Intent(
															GbxxWokanListActivity.this,
															VideoActivity.class);
													intent.putExtra("from", 1);
													intent.putExtra(
															"BaseURI",
															items.get(
																	position - 1)
																	.get("BaseURI")
																	+ "");
													// Must run before currentURIID, seekto and rec are
													// put, because it fills those fields for this
													// BaseURI.
													loadPlayRecord(items.get(
															position - 1).get(
															"BaseURI")
															+ "");
													intent.putExtra(
															"currentURIID",
															currentId);
													intent.putExtra("seekto",
															seekTo);
													intent.putExtra("rec", rec);
													Object img = items.get(
															position - 1).get(
															"img");
													if (img != null) {
														FansdToolShared.sharedText = img
																.toString();
														intent.putExtra(
																"img",
																img.toString());
													}
													// Takes the drawable already shown in the tapped
													// row's image view and hands it over through
													// FansdToolShared.
													FansdToolShared.sharedDrawable = ((ImageView) view
															.findViewById(R.id.iv))
															.getDrawable();
													intent.putStringArrayListExtra(
															"URI",
															(ArrayList<String>) items
																	.get(position - 1)
																	.get("URI"));
													intent.putStringArrayListExtra(
															"DURATION",
															(ArrayList<String>) items
																	.get(position - 1)
																	.get("DURATION"));
													intent.putStringArrayListExtra(
															"SIZE",
															(ArrayList<String>) items
																	.get(position - 1)
																	.get("SIZE"));
													intent.putExtra(
															"title",
															items.get(
																	position - 1)
																	.get("title")
																	+ "");
													// The same video id is sent under both the video_id
													// and videoId keys.
													intent.putExtra(
															"video_id",
															items.get(
																	position - 1)
																	.get("videoId")
																	+ "");
													intent.putExtra(
															"videoId",
															items.get(
																	position - 1)
																	.get("videoId")
																	+ "");
													startActivity(intent);
												}
											});
									// Built once, on the first successful page. Later pages reach
									// the list through items and the notifyDataSetChanged call in
									// finishRefresh.
									if (adapter == null) {
									adapter = new SimpleAdapter(
											GbxxWokanListActivity.this,
											items,
											R.layout.item_gbxx_wokan,
											new String[] { "img", "title",
													"master" }, new int[] {
													R.id.iv, R.id.tv,
													R.id.tv_sub }) {
										@Override
										public View getView(int position,
												View convertView,
												ViewGroup parent) {
											// Inflates a row only when there is no view to
											// recycle. Every field is then rebound from items, so
											// a reused row never keeps the previous item's text.
											if (convertView == null) {
												convertView = LayoutInflater
														.from(GbxxWokanListActivity.this)
														.inflate(
																R.layout.item_gbxx_wokan,
																parent, false);
											}
											bu.display(convertView
													.findViewById(R.id.iv),
													items.get(position).get(
															"img")
															+ "");
											((TextView) convertView
													.findViewById(R.id.tv))
													.setText(items.get(
															position).get(
															"title")
															+ "");
											((TextView) convertView
													.findViewById(R.id.tv_sub))
													.setText("主讲人："
															+ items.get(position)
																	.get("master"));
											return convertView;
										}
									};
									videoListView.setAdapter(adapter);
									}
								} else {
									// Any nonzero ret shows the rebind message and opens
									// CadreLearnBindingActivity. For page 1 the list was already
									// cleared above.
									Toast.makeText(GbxxWokanListActivity.this,
											"请重新绑定", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(
											GbxxWokanListActivity.this,
											CadreLearnBindingActivity.class);
									startActivity(intent);
								}
								finishRefresh();
							}
						});
	}

	private void loadPlayRecord(String referer) {
		DbUtils db = DbUtilsProvider.getAccountDb(this);
		// Values are zeroed first, so a video with no stored log, or a failed query, starts from
		// the defaults instead of the previous click's values.
		currentId = 0;
		seekTo = 0;
		rec = 0;
		try {
			List<VideoLog> logs = db.findAll(Selector.from(VideoLog.class)
					.where("baseUrl", "=", referer));
			if (logs != null && logs.size() > 0) {
				// When several logs match the baseUrl, the first one returned is used.
				currentId = logs.get(0).getCurrentId();
				seekTo = logs.get(0).getSeekto();
				rec = logs.get(0).getRec();
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void initList() {
		videoListView.setPullRefreshEnable(true);
		videoListView.setPullLoadEnable(true);
		videoListView.setAutoLoadEnable(true);
		videoListView.setXListViewListener(this);
		// 设置更新时间
		NewsNavigator.setLastModifyText(videoListView.getmHeaderTime(), title);
		// items must exist before the first reply, which clears it or appends to it.
		items = new ArrayList<HashMap<String, Object>>();
		pd.show();
		pageNo = 1;
		loadVideoList(pageSize, pageNo);
	}

	private void finishRefresh() {
		videoListView.stopRefresh();
		videoListView.stopLoadMore();
		// Saved under the title key, the same key setLastModifyText reads, so each column keeps
		// its own last-update time.
		NewsNavigator.saveLastModifyTime(title);
		// The adapter stays null until the first successful page with ret 0.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private String readIntentExtras() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		columnId = intent.getIntExtra("columnId", 0);
		return title;
	}

	@Override
	public void onRefresh() {
		// An earlier load may have turned load-more off on reaching recTotal. A refresh starts
		// over from page 1, so it is turned back on.
		videoListView.setPullLoadEnable(true);
		pageNo = 1;
		NewsNavigator.setLastModifyText(videoListView.getmHeaderTime(), title);
		loadVideoList(pageSize, pageNo);
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		loadVideoList(pageSize, pageNo);
	}

	@Override
	protected String initTitleCenterString() {
		return title;
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	/**
	 * Holds the last parsed reply, which each success overwrites.
	 */
	VideoLJson videoJson;
}
