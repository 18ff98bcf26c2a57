/*
 * Shows the video directories returned by a POST request in a grid, and opens
 * GbxxWokanListActivity for a tapped directory with its name as title and its id as columnId.
 * onCreateView inflates and injects the grid, loadData creates directories and the adapter and
 * wires the click handler, and updateViews shows loadingDialog and loads page 1. pageNo decides
 * whether a reply replaces directories or extends them.
 */
package com.obrenia.yongpai.gbxx.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.obrenia.yongpai.fansd.activity.Json.DirectoryBean;
import com.obrenia.yongpai.fansd.activity.Json.DirectoryJson;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GbxxWokanTypeFragment extends BaseFragment implements
XListView.RefreshListener {

	@ViewInject(R.id.gv)
	private GridView gridView;

	private List<DirectoryBean> directories;

	private DirectoryAdapter adapter;

	private int pageNo;
	private final int pageSize = 10;

	private void loadDirectories(int pageSize, final int pageNo) {
		RequestParams params = new RequestParams();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.nbstudy.gov.cn/it2/GET_DIRECTORY.jsp", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// For page 1 the grid is emptied before parsing, so a reply that fails to
						// parse or has a nonzero ret leaves it empty.
						if (1 == pageNo) {
							directories.clear();
							adapter.notifyDataSetChanged();
						}
						try {
							DirectoryJson json = new Gson().fromJson(
									responseInfo.result, DirectoryJson.class);
							int ret = Integer.parseInt(json.getRet());
							// Only ret 0 adds data. Any other code shows the server's msg when it
							// is not empty.
							switch (ret) {
							case 0:
								directories.addAll(json.getData());
								adapter.notifyDataSetChanged();
								break;
							default:
								if (!StringUtils.isEmpty(json.getMsg())) {
									ToastUtil.showToast(getActivity(),
											json.getMsg());
								}
								break;
							}
						} catch (Exception e) {
							// Covers malformed JSON and a non-numeric ret.
							ToastUtil.showToast(getActivity(), e.getMessage());
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		loadDirectories(pageSize, pageNo);
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		loadDirectories(pageSize, pageNo);
	}

	@Override
	public void loadData() {
		// directories and adapter are created here, so loadData has to run before any load,
		// because every reply clears or fills them.
		directories = new ArrayList<DirectoryBean>();
		adapter = new DirectoryAdapter(getActivity(), directories);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// GridView has no header, so position is the list index directly. The check drops
				// any position beyond the data.
				if (position <= directories.size() - 1) {
					DirectoryBean directory = directories.get(position);
					if (directory != null) {
						Intent i = new Intent(getActivity(),
								GbxxWokanListActivity.class);
						i.putExtra("title", directory.getDirectoryName());
						// GbxxWokanListActivity reads these extras as its title and columnId.
						i.putExtra("columnId", Integer.valueOf(directory.getDirectoryId()));
						startActivity(i);
					}
				}
			}
		});
	}

	@Override
	public void updateViews() {
		loadingDialog.show();
		pageNo = 1;
		loadDirectories(pageSize, pageNo);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		// Inflated and injected once. Later calls reuse rootView, so gridView stays the injected
		// instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_gbxx_wokan_list,
					container, false);
			ViewUtils.inject(this, rootView);

		}
		return rootView;
	}
}
