/*
 * Shows a paged list of read items fetched by POST from a news API, appending each page to
 * readList, which backs the adapter of the XListView. updateViews starts the first load,
 * pull-to-refresh goes through onRefresh and reaching the end goes through onLoadMore, and both
 * end in requestList. The refreshing flag, set by onRefresh and consumed by updateList, makes the
 * next successful page replace the list instead of extending it. pageNo holds the next page to
 * request and advances only after a page with an accepted status is applied. loadData reads
 * rootView3, so onCreateView must have run first.
 */
package com.obrenia.yongpai.gbxx.study;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxReadDetailActivity;
import com.obrenia.yongpai.zhukun.BeanJson.GbReadListJson;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.obrenia.yongpai.zhukun.adapter.ReadListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读列表
 */
public class GbxxReadListFragment extends BaseFragment implements XListView.RefreshListener {

	/**
	 * Backs the adapter directly, so changes show only after notifyDataSetChanged. List positions
	 * are one higher than indexes here because of the header row.
	 */
	private List<GbRead> readList = new ArrayList<GbRead>();

	// 控件列表
	private XListView listView;

	// 适配器
	private ReadListAdapter adapter;

	private int pageSize = 20; // 分页请求 每页条数
	private int pageNo = 1; // 当前是第几页
	private boolean refreshing = false;

	/**
	 * A refresh empties the list only when its reply arrives, so old rows stay visible while it
	 * loads. If that request fails, the flag stays set and the next successful page does the
	 * clearing.
	 */
	private void updateList(List<GbRead> array) {
		if (refreshing) {
			readList.clear();
			refreshing = false;
		}
		readList.addAll(array);
		adapter.notifyDataSetChanged();
	}

	private void stopLoading() {
		/** 停止刷新，恢复底部栏 */
		listView.stopRefresh();
		listView.stopLoadMore();
		// The key "wodu" pairs with the setLastModifyText calls in onRefresh and loadData, so the
		// header shows the time saved here.
		NewsNavigator.saveLastModifyTime("wodu");
	}

	private void requestList() {
		if (AppUtil.isNetworkAvailable(getActivity())) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("pageNo", "" + pageNo);
			params.addBodyParameter("pageSize", "" + pageSize);
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.citynews.example/news/api/city/get_read_news_list",
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String value) {

							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							stopLoading();

						}

						@Override
						public void onSuccess(ResponseInfo<String> objectInfo) {

							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							stopLoading();

							Gson gson = new Gson();

							try {
								GbReadListJson abilityJson = gson.fromJson(
										objectInfo.result,
										GbReadListJson.class);
								// pageNo is still the page just requested at this point, so with
								// pageTotal 3 the reply to page 3 turns load-more off.
								if (abilityJson.getPageTotal() == pageNo) {
									listView.setPullLoadEnable(false);
								}

								int ret = Integer.parseInt(abilityJson.getRet());
								String msg = abilityJson.getMsg();
								// Integer division groups status codes by hundreds. Any ret from
								// -99 to 99 lands in case 0 and is applied, while a ret such as
								// 200 gives 2, matches no case and leaves both the list and pageNo
								// unchanged.
								switch (ret / 100) {
								case 0: // 成功请求到数据时
									updateList(abilityJson.getData());
									// 正确取得了列表数据，说明可以加载下一页
									pageNo++;

									break;
								}
							} catch (Exception e) {
								// A malformed body or a non-numeric ret lands here. The null check
								// covers a reply that arrives after the fragment has left its
								// activity.
								if (getActivity() != null) {
									ToastUtil.showToast(getActivity(), "数据解析异常，请稍后重试");
								}
							}
						}
					});
		} else {

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			stopLoading();
			ToastUtil.showToast(getActivity(), "网络连接异常，请重新检查");
		}
	}

	@Override
	public void onRefresh() {
		int pageSizeTemp = pageSize;
		if (pageNo != 1) {
			// 如果不是第一页，则请求的数据要包含之前所有的 (pageNo - 1) * pageSize
			pageSize = pageSize * (pageNo - 1);
		}
		pageNo = 1;
		refreshing = true;
		NewsNavigator.setLastModifyText(listView.getmHeaderTime(), "wodu");
		requestList();
	}

	@Override
	public void onLoadMore() {
		requestList();
	}

	@Override
	public void loadData() {
		listView = (XListView) rootView3.findViewById(R.id.xlv_iread);

		adapter = new ReadListAdapter(getActivity(),
				R.layout.item_gbxx_iread, readList);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表头占第 0 位，数据从第 1 位开始
				if (readList != null && position > 0 && readList.size() >= position) {

					// With three items, positions 1 to 3 map to indexes 0 to 2, and a footer
					// position of 4 fails the size check above.
					GbRead read = readList.get(position - 1);
					// 跳转到详情
					GbxxReadDetailActivity.startDetail(getActivity(), read);
				}

			}
		});

		listView.setAdapter(adapter);

		listView.setPullRefreshEnable(true);
		NewsNavigator.setLastModifyText(listView.getmHeaderTime(), "wodu");

		listView.setXListViewListener(this);

	}

	@Override
	public void updateViews() {
		// First load. Whichever branch of requestList finishes dismisses loadingDialog.
		loadingDialog.show();
		requestList();
	}

	protected View rootView3;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Without a container there is nowhere to attach the view, so nothing is created. The view
		// is inflated once and reused on later calls, which keeps rootView3 and its injected views
		// the same.
		if (container == null) {
			return null;
		}

		if (rootView3 == null) {
			// Inflate the layout for this fragment
			rootView3 = inflater.inflate(
					R.layout.activity_gbxx_iread_list, container,
					false);

			ViewUtils.inject(this, rootView3);

		}

		return rootView3;
	}
}
