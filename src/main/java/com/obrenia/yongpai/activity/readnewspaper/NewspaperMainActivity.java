/*
 * Shows the available newspapers in a pull-to-refresh grid and opens NewspaperListActivity for the
 * tapped one. onCreate shows the progress dialog and calls loadPapers; each pull calls it again. A
 * successful non-empty result replaces newsPapers and refreshes the grid adapter built on that
 * list; errors show a toast.
 */
package com.obrenia.yongpai.activity.readnewspaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrenia.yongpai.adapter.NewspaperAdapter;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.NewsPaperApi;
import com.obrenia.yongpai.bean.readnewspaper.NewsPaperBean;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class NewspaperMainActivity extends BaseActivity {

	private NewsPaperApi newsRequester;
	private com.handmark.pulltorefresh.library.PullToRefreshGridView pullRefreshGrid = null;
	private NewspaperAdapter gridAdapter = null;
	/**
	 * Given to NewspaperAdapter in onCreate and updated in place, followed by
	 * notifyDataSetChanged.
	 */
	private List<NewsPaperBean> newsPapers = new ArrayList<NewsPaperBean>();

	/*
	 * 加载报纸列表
	 */
	private void loadPapers() {
		// The 0L argument is passed to NewsPaperApi as it is.
		newsRequester.getNewsPapers(0L, new Callback2<ResultJson<List<NewsPaperBean>>>() {

			@Override
			public void onError(int received, String errMsg) {
				// The dialog is shown only for the first load, not for pulls, hence the isShowing
				// check.
				if (pd.isShowing()) {
					pd.dismiss();
				}
				// Called on both outcomes so the pull indicator always stops.
				pullRefreshGrid.onRefreshComplete();
				ToastUtil.showToast(NewspaperMainActivity.this, errMsg);
			}

			@Override
			public void onSuccess(ResultJson<List<NewsPaperBean>> json) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
				pullRefreshGrid.onRefreshComplete();
				if (json != null) {
					List<NewsPaperBean> items = json.getData();
					// A null or empty result keeps the grid as it was instead of clearing it.
					if (items != null && !items.isEmpty()) {
						newsPapers.clear();
						newsPapers.addAll(items);
						gridAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * 打开一个报版
	 * 
	 * @param index
	 */
	private void openNewspaper(int index) {
		// The grid position is used directly as the index into newsPapers.
		final NewsPaperBean newsPaper = newsPapers.get(index);
		Intent intent = new Intent(NewspaperMainActivity.this, NewspaperListActivity.class);
		Bundle bundle = new Bundle();
		// NewspaperListActivity.onCreate reads the paper back from this "newpaper" extra.
		bundle.putSerializable("newpaper", newsPaper);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public String initTitleCenterString() {
		return getString(R.string.title_activity_newspaper);
	}

	@Override
	protected View initTitleRightButton() {
		// No right-hand title button on this screen.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newspaper_main);
		newsRequester = new NewsPaperApi(NewspaperMainActivity.this);
		pullRefreshGrid = (com.handmark.pulltorefresh.library.PullToRefreshGridView) findViewById(R.id.lv_newspaper);
		gridAdapter = new NewspaperAdapter(NewspaperMainActivity.this, newsPapers);
		pullRefreshGrid.setAdapter(gridAdapter);
		pullRefreshGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openNewspaper(position);
			}
		});
		pullRefreshGrid.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				loadPapers();
			}
		});

		pd.show();
		loadPapers();
	}

}
