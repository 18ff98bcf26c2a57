/*
 * Shows a paged, pull-to-refresh list of written items and then fills in each item's comment and
 * praise counts with a second request. requestList posts the page. On ret 0, appendItems adds the
 * items, advances pageNo and calls requestDetails with the ids of every loaded item, not only
 * those on the new page. requestDetails parses the counts, and applyDetails copies them onto the
 * items whose ids match. woxieItems is shared by the adapter and all callbacks, so it is changed
 * in place and the adapter is notified after each change.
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
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoYaoXieActivity;
import com.obrenia.yongpai.zhukun.BeanJson.GbWoxieDetailJson;
import com.obrenia.yongpai.zhukun.BeanJson.GbWoxieListJson;
import com.obrenia.yongpai.zhukun.Model.GbWoxieList;
import com.obrenia.yongpai.zhukun.adapter.WoxieListAdapter;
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

public class GbxxWosiFragment extends BaseFragment implements View.OnClickListener, XListView.RefreshListener {

	@ViewInject(R.id.xlv_woxie)
	private XListView woxieList;
	@ViewInject(R.id.tv_wosi)
	private TextView wosiLink;

	/**
	 * Passed to the adapter by reference, so it must be changed in place and not replaced.
	 */
	private ArrayList<GbWoxieList> woxieItems = new ArrayList<GbWoxieList>();
	private WoxieListAdapter adapter;
	private int pageSize = 20;
	/**
	 * Next page to request. updateViews and onRefresh reset it to 1, and appendItems advances it
	 * only after a page with ret 0.
	 */
	private int pageNo = 1;

	@Override
	public void loadData() {
		adapter = new WoxieListAdapter(this.getActivity(),
				R.layout.item_gbxx_jiaoliu, woxieItems);
		woxieList.setAdapter(adapter);

		// 设置监听器
		woxieList.setPullRefreshEnable(true);
		woxieList.setXListViewListener(this);
		NewsNavigator.setLastModifyText(woxieList.getmHeaderTime(), "wosi");

		wosiLink.setOnClickListener(this);
	}

	@Override
	public void updateViews() {
		// Unlike refresh and load-more, this path shows the loading dialog, which both requestList
		// callbacks dismiss when loadingDialog is not null.
		loadingDialog.show();
		pageNo = 1;
		requestList();
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		// Load-more is switched back on because requestList turns it off once the last page
		// arrives.
		woxieList.setPullLoadEnable(true);
		NewsNavigator.setLastModifyText(woxieList.getmHeaderTime(), "wosi");
		requestList();
	}

	@Override
	public void onLoadMore() {
		requestList();
	}
	@OnClick({R.id.tv_wosi})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_wosi:
				Intent intent = new Intent(getActivity(),GbxxWoYaoXieActivity.class);

				startActivity(intent);
				break;
		}
	}

	/**
	 * 附加item数据
	 *
	 * @param items
	 */
	private void appendItems(List<GbWoxieList> items) {
		// joinGids reads the whole list after addAll, so the counts request covers every loaded
		// item. For example, after two pages of 20 items it sends 40 ids.
		woxieItems.addAll(items);
		requestDetails(joinGids());
		adapter.notifyDataSetChanged();
		// The increment comes after the append, so pageNo names the next page. The adapter is
		// notified before the counts arrive, and applyDetails notifies it again.
		pageNo++;
	}

	/**
	 * 请求点赞和评论数
	 *
	 * @param gids
	 *            要请求点赞和数量的文章ID
	 * **/
	private void requestDetails(String gids) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("writeids", gids);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.news-portal.example/news/api/portal/get_write_prais_pinlun",
				params, new RequestCallBack<String>() {
					// A failed counts request is ignored, and the items keep whatever counts they
					// already hold.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> ret) {
						// 从结果集中获取数据
						Gson gson = new Gson();
						try {
							GbWoxieDetailJson woxieDetail = gson.fromJson(
									ret.result, GbWoxieDetailJson.class);

							// Counts are applied only for ret 0. Any other code leaves the items
							// unchanged, and so does malformed JSON or a non-numeric ret, which
							// only print the exception.
							switch (Integer.parseInt(woxieDetail.getRet())) {
								case 0:
									List<GbWoxieDetailJson.DetailInfo> details = woxieDetail
											.getData();
									applyDetails(details);
									break;
								default:
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * 获取详情并应用到各自的items里
	 *
	 * @param details
	 */
	private void applyDetails(List<GbWoxieDetailJson.DetailInfo> details) {
		// Each detail's writeid is compared with item gids in list order, and the first match
		// receives both counts; a writeid with no match is skipped. With n details and m items
		// this makes up to n·m comparisons.
		for (int i = 0; i < details.size(); i++) {
			GbWoxieDetailJson.DetailInfo detail = details.get(i);
			int j = 0;
			while (j < woxieItems.size()
					&& !detail.getWriteid().equals(woxieItems.get(j).getGid())) {
				j = j + 1;
			}
			if (j < woxieItems.size()) {
				woxieItems.get(j).setPinlun(detail.getPinlun());
				woxieItems.get(j).setPraise(detail.getPraise());
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 停止刷新和加载，记录刷新时间
	 *
	 * **/
	private void stopLoading() {
		woxieList.stopRefresh();
		woxieList.stopLoadMore();
		NewsNavigator.saveLastModifyTime("wosi");
	}

	/** 请求List **/
	private void requestList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", "0030");
		params.addBodyParameter("pageSize", "" + pageSize);
		params.addBodyParameter("pageNo", "" + pageNo);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.study-portal.example/it2/news.jsp", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if(loadingDialog!=null){
							loadingDialog.dismiss();
						}
						stopLoading();
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onSuccess(ResponseInfo<String> ret) {
						if(loadingDialog!=null){
							loadingDialog.dismiss();
						}
						stopLoading();
						// The clear happens before parsing, so a refresh empties the list even
						// when parsing then fails.
						if (1 == pageNo) {
							woxieItems.clear();
							adapter.notifyDataSetChanged();
						}
						Gson gson = new Gson();
						try {
							GbWoxieListJson woxieInfos = gson.fromJson(ret.result,
									GbWoxieListJson.class);
							// The page total is checked before ret, so reaching it turns off
							// load-more whatever ret says.
							if(pageNo==woxieInfos.getPageTotal()){
								woxieList.setPullLoadEnable(false);
							}
							switch (Integer.parseInt(woxieInfos.getRet())) {
								case 0:
									List<GbWoxieList> infos = woxieInfos.getData();
									appendItems(infos);
									break;
								default:
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 拼接所有条目的ID
	 *
	 * @return 以逗号分隔的ID，用于请求点赞和评论
	 */
	private String joinGids() {
		// Joins the gids with commas and no trailing comma; for example, gids a, b and c give
		// "a,b,c". With no items nothing is appended.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < woxieItems.size(); i++) {
			GbWoxieList item = woxieItems.get(i);
			if (i == 0) {
				builder.append(item.getGid());
			} else {
				builder.append("," + item.getGid());
			}
		}
		return builder.toString();
	}



	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (container == null) {
		return null;
	}
		// The view is inflated and injected only once and reused on later calls; a null container
		// returns null before this point.
		if(rootView == null){
		rootView = inflater.inflate(
				R.layout.fragment_gbxx_wosi_list, container, false);
		ViewUtils.inject(this, rootView);
	}
		return rootView;
	}



}
