/*
 * Shows a paged, pull-to-refresh list of recommended articles fetched from the server. initView
 * shows the progress dialog, requests the first page and attaches the adapter over the shared
 * list. loadList posts the current pageNo and pageSize; on return code 0, appendList adds the rows
 * and advances pageNo. Pull-down refresh clears the list and starts again from page one, while
 * load-more requests the next page. Load-more is switched off once the server's page total equals
 * the page just requested.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.widget.XListView;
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
import com.seldenia.iluqiao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GbxxWojianListActivity extends BaseActivity implements XListView.RefreshListener {

	private Context context;
	@ViewInject(R.id.xlv_wojian)
	XListView listView;
	private ArrayList<GbRecommentList> list = new ArrayList<>();
	private RecommendListAdapter adapter;
	/**
	 * The next page to request, starting at 1; only appendList advances it.
	 */
	protected int pageNo =1;
	protected  int pageSize =20;

	private void initView() {
		listView = (XListView) findViewById(R.id.xlv_wojian);
		pd.show();
		// Runs before the adapter is created, so reloadList skips notifying it on this first call.
		reloadList();

		adapter = new RecommendListAdapter(this, R.layout.item_gbxx_jiaoliu,list);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(currentTimeString());

	}
	private void reloadList() {
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		loadList();
	}
	private String currentTimeString() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected String initTitleCenterString() {
		return "我荐";
	}

	@Override
	public void onRefresh() {
		int originPageSize = pageSize;
		if (pageNo != 1) {
			// Widens the first-page request to cover the pages already loaded: with pageNo 3 (two
			// pages of 20 shown), pageSize becomes 40.
			pageSize *= pageNo - 1;
		}
		pageNo = 1;
		listView.setPullLoadEnable(true);
		reloadList();
	}

	protected void appendList(List<GbRecommentList> serverList) {
		list.addAll(serverList) ;
		adapter.notifyDataSetChanged();
		pageNo++;

	}

	@Override
	public void onLoadMore() {
		loadList();
	}

	protected void onLoadFinished() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(currentTimeString());
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wojian_list);
		context = this;
		ViewUtils.inject(this);
		initView();
	}


	protected void loadList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("pageSize", pageSize + "");
		hu.send(HttpRequest.HttpMethod.POST, "http://api.portal.example/news/api/region/get_recommend_list", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String error) {
				if (pd != null) {
					pd.dismiss();
				}
				onLoadFinished();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (pd != null) {
					pd.dismiss();
				}
				onLoadFinished();
				Gson gson = new Gson();
				try {
					NewBaseJson<List<GbRecommentList>> data = gson.fromJson(result.result, new TypeToken<NewBaseJson<List<GbRecommentList>>>() {
					}.getType());

					// Compared before appendList increments pageNo, so this is the page that was
					// just requested.
					if (data.getPageTotal() == pageNo) {
						listView.setPullLoadEnable(false);
					}

					int retcode = Integer.parseInt(data.getRet());
					// Only return code 0 adds rows; for other codes the loading indicators have
					// already been stopped above.
					switch (retcode) {
						case 0:
							appendList(data.getData());
							break;

					}
				} catch (Exception e ) {
					e.printStackTrace();
				}
			}
		});
	}


}
