/*
 * Searches rivers by county, name text and river type. Results come page by page from a remote
 * list endpoint into a pull-to-refresh list, and the user can star rivers into a local collection
 * table. Counties are parsed from a JSON list kept in preferences, and the first county starts
 * selected. Reloads go through refresh, setSelectedCounty or reloadCurrentCounty into
 * loadRiverList, whose reply goes to handleListResult to replace or append rows and advance the
 * page counter. The starred rivers are read from the database and matched by id to set each row's
 * collection flag, and this is done again on resume. Tapping a row opens
 * RiverWayRiverContainerActivity for that river.
 */
package com.obrenia.yongpai.activity.environment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.adapter.environment.CountyAdapter;
import com.obrenia.yongpai.adapter.environment.RiverQueryAdapter;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.bean.environment.RiverCollectionDb;
import com.obrenia.yongpai.bean.environment.RiverCountyBean;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.bean.environment.RiverQueryListBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverQueryListJson;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiverWayRiverQueryActivity extends CommonActivity {
	@ViewInject(R.id.et_rivername)
	private EditText riverNameInput;

	@ViewInject(R.id.tv_type_shhd)
	private TextView typeShhdView;
	@ViewInject(R.id.tv_type_hzzhd)
	private TextView typeHzzhdView;

	@ViewInject(R.id.gv_county)
	private OtherGridView countyGridView;

	@ViewInject(R.id.sv_content)
	private PullToRefreshScrollView refreshScrollView;

	@ViewInject(R.id.lv_river)
	private OtherListView riverListView;

	private RiverQueryAdapter riverListAdapter;
	private CountyAdapter countyAdapter;
	private List<RiverQueryListBean> riverList = new ArrayList<RiverQueryListBean>();
	private List<Map<String, Object>> countyList = new ArrayList<Map<String, Object>>();
	private List<RiverCollectionDb> collectedRivers = new ArrayList<RiverCollectionDb>();

	/**
	 * -1 means no county is selected. loadCounties sets it to 0 when at least one county is
	 * loaded.
	 */
	private int selectedCountyIndex = -1;

	/**
	 * The next page to request, counted from 1. handleListResult raises it only when a page
	 * returns rows.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Each request takes the next id, and a reply whose id is no longer the latest is dropped. For
	 * example, typing two letters quickly sends requests 1 and 2, and a late reply to request 1
	 * changes nothing.
	 */
	private int latestRequestId = 0;
	/**
	 * Stays -1 until the first reply stores the server's page count. Pull-up compares pageIndex
	 * against it.
	 */
	private long totalPageCount = -1;

	/**
	 * Cleared after the first list result arrives. Until then onResume does not re-mark the
	 * starred rows.
	 */
	private boolean firstLoad = true; // 页面第一次加载

	/**
	 * 河长制河道
	 */
	private boolean riverSystemType = true;

	/**
	 * what 100 stops the pull-to-refresh animation and what 101 scrolls to the top. Both are
	 * posted with a delay, so they run after the current view updates.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				stopRefreshing();
				break;
			case 101:
				// 滚动
				scrollToTop();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置选择的地区
	 * 
	 * @param position
	 * @param needToReloadList
	 */
	private void setSelectedCounty(int position, boolean needToReloadList) {
		// Clears the old highlight only when another county was selected before and its index is
		// still inside the list.
		if (selectedCountyIndex != -1 && selectedCountyIndex != position && countyList.size() > 0 && selectedCountyIndex < countyList.size()) {
			countyList.get(selectedCountyIndex).put("flag", "0");
		}

		// Picking a different county restarts paging at page 1. Picking the same index keeps
		// pageIndex, which is how a pull-up on the current county fetches the next page.
		if (selectedCountyIndex != position) {
			if (countyList.size() > 0 && position < countyList.size()) {
				countyList.get(position).put("flag", "1");
			}
			selectedCountyIndex = position;
			pageIndex = 1;
		}

		countyAdapter.notifyDataSetChanged();

		// Only grid taps pass true. The loading dialog shown here is hidden in the request's
		// onFinish.
		if (needToReloadList) {
			loadingDialog.show();
			pageIndex = 1;
		}

		// With no counties, no request is sent and only the refresh animation is stopped.
		if (countyList.size() > 0) {
			loadRiverList((String) countyList.get(selectedCountyIndex).get("county"), riverNameInput.getText().toString().trim());
		} else {
			stopRefreshing();
		}
	}

	/**
	 * 加载河道列表
	 * 
	 * @param County
	 * @param like
	 */
	private void loadRiverList(String County, String like) {
		// The page and request id are captured here, so the parameters and the staleness check use
		// the values from send time.
		final int currentPageIndex = pageIndex;
		final int requestId = ++latestRequestId;

		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("page", String.valueOf(currentPageIndex));
		params.addBodyParameter("pageNumber", String.valueOf(pageSize));
		params.addBodyParameter("County", County);
		params.addBodyParameter("like", like);
		// true sends type "河长制河道". false sends an empty type, which covers the other kind of
		// river.
		if (riverSystemType) {
			params.addBodyParameter("type", "河长制河道");
		} else {
			params.addBodyParameter("type", "");
		}

		new ApiRequest<RiverQueryListJson>(new ApiCallback() {
			@Override
			public void onFinish() {
				loadingDialog.hide();
			}

			@Override
			public void onResult(boolean success, BaseJson json) {
				// A stale reply returns here. The loading dialog is still hidden by onFinish.
				if (requestId != latestRequestId) {
					return;
				}
				RiverQueryListJson rjson = (RiverQueryListJson) json;
				if (success) {
					// A ret other than "0" with a message shows that message as a toast, but the
					// list in the reply is still handled.
					if (!rjson.getRet().equals("0") && !StringUtils.isEmpty(rjson.getMsg())) {
						ToastUtil.showToast(context, rjson.getMsg());
					}

					totalPageCount = rjson.getPagesum();

					// 处理结果
					handleListResult(rjson.getRiverlist());
				} else {
					stopRefreshing();
				}
				stopRefreshing();
			}
		}).send(httpUtils, "http://203.0.113.10:8080/shjTest/getRiverList!publical", params, RiverQueryListJson.class);
	}

	/**
	 * 处理列表结果
	 * 
	 * @param list
	 */
	private void handleListResult(List<RiverQueryListBean> list) {
		boolean isNodata = false;
		// Page 1 replaces the whole list, and later pages append to it. pageIndex moves on only
		// when rows came back, so an empty page is asked for again on the next pull. Example: page
		// 1 returns 20 rows, pageIndex becomes 2, and the next pull-up requests page 2.
		if (pageIndex == 1) {
			riverList.clear();
			riverListAdapter.notifyDataSetChanged();

			if (list == null || list.isEmpty()) {
				isNodata = true;
			} else {
				pageIndex++;
			}
		} else {
			if (list != null && !list.isEmpty()) {
				pageIndex++;
			} else {
				isNodata = true;
			}
		}

		if (!isNodata) {
			riverList.addAll(list);

			markCollectedItems();
			riverListAdapter.notifyDataSetChanged();
		}

		stopRefreshing();

		if (firstLoad) {
			firstLoad = false;

		}
		// pageIndex is below 3 only after the first page, or after an empty result before a second
		// page was loaded. So the view jumps to the top on a fresh load but not when more pages
		// are appended.
		if (pageIndex < 3) {
			handler.sendEmptyMessageDelayed(101, 200);
		}
	}

	/**
	 * 刷新
	 */
	private void refresh(boolean reset) {
		// If checkNetwork fails, only the refresh animation is stopped.
		if (checkNetwork(true)) {
			if (reset) {
				pageIndex = 1;
			}
			// Calls setSelectedCounty with the same index, so the county highlight stays and
			// pageIndex changes only when reset is true.
			setSelectedCounty(selectedCountyIndex, false);
		} else {
			stopRefreshing();
		}
	}

	/**
	 * 删除收藏
	 * 
	 * @param id
	 * @return
	 */
	private boolean deleteCollection(String id) {
		boolean flag = true;
		try {
			// Deletes every collection row with this id. The method returns false only if the
			// database throws.
			WhereBuilder b = WhereBuilder.b("id", "=", id);
			dbUtils.delete(RiverCollectionDb.class, b);
		} catch (DbException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 打开河流详情
	 */
	private void openRiverDetail(int position) {
		// Returns without action for an index past the end of the list.
		if (riverList != null && position < riverList.size()) {
			Intent intent = new Intent(this, RiverWayRiverContainerActivity.class);

			Bundle bundle = new Bundle();
			// 使用RiverListBean和RiverQueryListBean效果是一样的，各字段是相同的结构
			RiverListBean river = new RiverListBean();
			river.setID(riverList.get(position).getID());
			river.setRiverName(riverList.get(position).getRiverName());
			river.setCounty(riverList.get(position).getCounty());
			river.setLevel(riverList.get(position).getLevel());
			bundle.putSerializable("river", river);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 滚动到顶部
	 */
	private void scrollToTop() {
		refreshScrollView.getRefreshableView().scrollTo(0, 0);
	}

	/**
	 * 切换收藏按钮
	 * 
	 * @param position
	 */
	private void toggleCollection(int position) {
		if (riverList != null && position < riverList.size()) {
			try {
				// Creates the table before the first query, so findFirst and saveOrUpdate work
				// even when nothing has been starred yet.
				dbUtils.createTableIfNotExist(RiverCollectionDb.class);

				if (riverList.get(position).ismCollectionFlag()) {
					// 取消收藏
					deleteCollection(riverList.get(position).getID());
				} else {
					// 获取sort id
					int sortId = 0;
					// Sorting by sortid in descending order puts the largest sortid first, and the
					// new row gets that value plus one. Example: existing sortids 1 to 3 give 4,
					// and an empty table gives 1.
					RiverCollectionDb collectionDb = dbUtils.findFirst(Selector.from(RiverCollectionDb.class).orderBy("sortid", true));
					if (collectionDb != null) {
						sortId = collectionDb.getSortId();
					}

					// 收藏
					RiverCollectionDb db = new RiverCollectionDb();
					db.setId(riverList.get(position).getID());
					db.setLevel(riverList.get(position).getLevel());
					db.setCounty(riverList.get(position).getCounty());
					db.setRiverName(riverList.get(position).getRiverName());
					db.setTown(riverList.get(position).getTown());
					db.setSortId(sortId + 1);

					dbUtils.saveOrUpdate(db);
				}

				// Reloads the starred rivers from the database and re-marks the rows, so each
				// row's flag follows what was actually stored.
				loadCollections();
				markCollectedItems();
				riverListAdapter.notifyDataSetChanged();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新类型按钮
	 */
	private void updateTypeButtons() {
		// The active type button gets the blue background and the other one white.
		if (riverSystemType) {
			typeHzzhdView.setBackgroundColor(getResources().getColor(R.color.blue));
			typeShhdView.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			typeHzzhdView.setBackgroundColor(getResources().getColor(R.color.white));
			typeShhdView.setBackgroundColor(getResources().getColor(R.color.blue));
		}
	}

	/**
	 * Restarts at page 1 without showing the loading dialog. With no counties, no request is sent.
	 */
	private void reloadCurrentCounty() {
		pageIndex = 1;
		if (countyList.size() > 0) {
			loadRiverList((String) countyList.get(selectedCountyIndex).get("county"), riverNameInput.getText().toString().trim());
		}
	}

	/**
	 * 加载收藏的列表
	 * 
	 * @return
	 */
	private boolean loadCollections() {
		boolean flag = true;
		try {
			// Cleared first, so if the database throws the cache stays empty and the method
			// returns false.
			collectedRivers.clear();

			List<RiverCollectionDb> list = dbUtils.findAll(Selector.from(RiverCollectionDb.class));
			if (list != null && list.size() > 0) {
				collectedRivers.addAll(list);
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 标记收藏
	 */
	private void markCollectedItems() {
		if (riverList != null && riverList.size() > 0) {
			for (RiverQueryListBean river : riverList) {
				if (collectedRivers != null && collectedRivers.size() > 0) {
					// Matching relies on RiverCollectionDb equality, tested against a temporary
					// object that carries only the id.
					RiverCollectionDb temp = new RiverCollectionDb();
					temp.setId(river.getID());
					if (collectedRivers.contains(temp)) {
						river.setmCollectionFlag(true);
					} else {
						river.setmCollectionFlag(false);
					}
				} else {
					// With nothing starred, every row that was flagged is unflagged.
					if (river.ismCollectionFlag()) {
						river.setmCollectionFlag(false);
					}
				}
			}
		}
	}

	/**
	 * 加载地区
	 */
	private void loadCounties() {
		countyList.clear();

		// An empty or missing preference leaves countyList empty, and then no list request is ever
		// sent.
		String tmp = prefs.getString("riverway_county", "");
		if (!StringUtils.isEmpty(tmp)) {
			Gson gson = new Gson();
			List<RiverCountyBean> counties = gson.fromJson(tmp, new TypeToken<List<RiverCountyBean>>() {
			}.getType());
			for (RiverCountyBean county : counties) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("county", county.getCounty());
				item.put("flag", "0");
				countyList.add(item);
			}

			// 默认选中第一个
			if (countyList.size() > 0) {
				countyList.get(0).put("flag", "1");
				selectedCountyIndex = 0;
			}
		}
	}

	/**
	 * 显示无更多数据
	 */
	private void showNoMoreData() {
		ToastUtil.showToast(context, "无更多数据");
		// The refresh animation is stopped half a second after the toast.
		handler.sendEmptyMessageDelayed(100, 500);
	}

	/**
	 * 停止刷新
	 */
	private void stopRefreshing() {
		refreshScrollView.onRefreshComplete();
	}

	@Override
	public void initViews() {
		ViewUtils.inject(this);

		setTitleBarColor(Color.parseColor("#24b562"));
		setTitleText("河道查询");

		loadCounties();
		loadCollections();

		// 行政区域网格布局
		countyAdapter = new CountyAdapter(context, R.layout.riverway_county_grid_item, countyList);
		countyGridView.setAdapter(countyAdapter);
		countyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setSelectedCounty(position, true);
			}
		});

		// 河长制河道按钮
		typeHzzhdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				riverSystemType = true;
				updateTypeButtons();
				reloadCurrentCounty();
			}
		});
		
		// 其他类型河道按钮
		typeShhdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				riverSystemType = false;
				updateTypeButtons();
				reloadCurrentCounty();
			}
		});

		// 内容区域
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉刷新
				refresh(true);
			}

			// Once pageIndex passes the server's page count, pull-up only shows "no more data".
			// For example, with a page count of 3, loading pages 1 to 3 leaves pageIndex at 4.
			// Otherwise pull-up loads the next page without resetting.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 上拉加载
				if (totalPageCount > -1 && pageIndex > totalPageCount) {
					// 加载完全显示没有更多数据
					showNoMoreData();
				} else {
					// 加载更多
					refresh(false);
				}
			}
		});

		// 河道列表，点击收藏按钮切换收藏
		riverListAdapter = new RiverQueryAdapter(this, R.layout.riverway_county_list_item, riverList, new RiverQueryAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				toggleCollection(position);
			}
		});

		riverListView.setAdapter(riverListAdapter);
		riverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openRiverDetail(position);
			}
		});

		// Every change to the name text reloads from page 1. The request id check discards the
		// replies to earlier keystrokes.
		riverNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				refresh(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Sets the type button colours for the starting type. The refresh(true) that follows makes
		// the first list request.
		updateTypeButtons();

		// 首次加载数据
		refresh(true);
	}

	@Override
	protected void bindLeftButton() {
		if (leftButton != null) {
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The back button closes the screen with RESULT_OK.
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_river_way_river_query);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After another screen returns, the starred rivers are read again so the stars in the list
		// match the database.
		if (!firstLoad) {
			loadCollections();
			markCollectedItems();
			riverListAdapter.notifyDataSetChanged();
		}
	}
}
