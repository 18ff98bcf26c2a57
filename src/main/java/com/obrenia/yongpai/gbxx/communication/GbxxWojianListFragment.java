/*
 * Shows a paged, pull-to-refresh list of recommendations fetched by POST, plus a link that opens
 * GbxxWoYaoTuiJianActivity. updateViews, onRefresh and onLoadMore all call requestList, which
 * sends the current pageNo. A page 1 answer clears the list first, and a page with ret 0 is
 * appended and advances pageNo, so pageNo is the state every path shares. The adapter must exist
 * before any response arrives, because both callbacks call notifyDataSetChanged on it.
 */
package com.obrenia.yongpai.gbxx.communication;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoYaoTuiJianActivity;
import com.obrenia.yongpai.zhukun.BeanJson.NewBaseJson;
import com.obrenia.yongpai.zhukun.Model.GbRecommentList;
import com.obrenia.yongpai.zhukun.adapter.RecommendListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class GbxxWojianListFragment extends BaseFragment implements View.OnClickListener, XListView.RefreshListener {

	@ViewInject(R.id.xlv_wojian)
	XListView wojianList;
	@ViewInject(R.id.tv_wojian)
	private TextView wojianLink;
	/**
	 * Handed to the adapter by reference. Responses change it in place and then notify the
	 * adapter, so it must not be replaced with a new list.
	 */
	private ArrayList<GbRecommentList> recommendList = new ArrayList<GbRecommentList>();

	/**
	 * Next page to request, starting at 1. It advances only after a page with ret 0 is appended,
	 * so a failed or rejected page is requested again on the next load-more.
	 */
	protected int pageNo = 1;
	protected int pageSize = 20;
	private RecommendListAdapter adapter;

	/**
	 * Shows the loading dialog and reloads the list from the first page.
	 */
	@Override
	public void updateViews() {
		loadingDialog.show();
		pageNo = 1;
		requestList();

	}



	/**
	 * Sets up the list adapter and listeners.
	 */
	@Override
	public void loadData() {

		adapter = new RecommendListAdapter(this.getActivity(), R.layout.item_gbxx_jiaoliu, recommendList);
		wojianList.setAdapter(adapter);

		// 设置监听器
		wojianList.setPullRefreshEnable(true);
		wojianList.setXListViewListener(this);
		NewsNavigator.setLastModifyText(wojianList.getmHeaderTime(), "wojian");

		wojianLink.setOnClickListener(this);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is returned.
		if (container == null) {
			return null;
		}
		// The inflated view is cached in rootView, so later calls return the same view and
		// injection runs only once.
		if(rootView == null){
			rootView = inflater.inflate(
					R.layout.fragment_gbxx_wojian_list, container, false);
			ViewUtils.inject(this, rootView);
		}
		return rootView;
	}


	/**
	 * 停止刷新和加载，记录刷新时间
	 * **/
	protected void stopLoading() {
		wojianList.stopRefresh();
		wojianList.stopLoadMore();
		NewsNavigator.saveLastModifyTime("wojian");
		// These checks let this run after refresh and load-more responses too, where the dialog
		// may not be showing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 请求推荐列表
	 * **/
	protected void requestList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", "" + pageNo);
		params.addBodyParameter("pageSize", "" + pageSize);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.news-portal.example/news/api/portal/get_recommend_list", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				stopLoading();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onSuccess(ResponseInfo<String> ret) {
				// The list is cleared only when the answer is for page 1, so a refresh replaces
				// the list while later pages append. For example, pageNo 1 clears the list, then
				// ret 0 appends the items and sets pageNo to 2.
				if(1 == pageNo ){recommendList.clear();}
				stopLoading();
				Gson gson = new Gson();
				try {

					NewBaseJson<List<GbRecommentList>> tuijian = gson.fromJson(ret.result, new TypeToken<NewBaseJson<List<GbRecommentList>>>() {
					}.getType());
					// Load-more is switched off here once the last page arrives; onRefresh turns it back on.
					if(tuijian.getPageTotal()==pageNo){
						wojianList.setPullLoadEnable(false);
					}

					// Any ret other than 0 leaves the list and pageNo unchanged. Malformed JSON or
					// a non-numeric ret throws, and the exception is only printed; the adapter is
					// still notified below.
					switch (Integer.parseInt(tuijian.getRet())) {
						case 0:
							recommendList.addAll(tuijian.getData());
							pageNo++;
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes the next successful response clear the list.
		pageNo = 1;
		wojianList.setPullLoadEnable(true);
		NewsNavigator.setLastModifyText(wojianList.getmHeaderTime(), "wojian");
		requestList();
	}

	@Override
	public void onLoadMore() {
		requestList();
	}

	/**
	 * Serves both the injected OnClick binding and the listener set in loadData; clicks from any
	 * other id do nothing.
	 */
	@OnClick({R.id.tv_wojian})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_wojian:
				Intent intent = new Intent(getActivity(),GbxxWoYaoTuiJianActivity.class);
				startActivity(intent);
				break;
		}
	}
}
