/*
 * Lists the winning entries for a prize id passed as an int extra. requestList posts the id, a
 * lastModify of "0" and the token read under "token". On ret 0 it stores the returned lastModify,
 * turns each entry into title and id strings, and binds the titles to a list whose taps open
 * JiangPingDetailActivity with that id. Any other ret shows the server message if present, and a
 * failure shows a timeout toast.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.Json.JPMoreJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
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

/**
 * <P>
 * 显示奖品详细信息的列表
 * <p>
 */

public class JiangPingInfoActivity extends BaseActivity
{
	@ViewInject(R.id.listview_jpinfop) private ListView listView;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, Object>> items;
	/**
	 * Defaults to 0 when the launching intent has no "id" extra.
	 */
	private int itemId;

	private void readIntentId()
	{
		itemId = getIntent().getIntExtra("id", 0);
	}

	private void initList()
	{
		items = new ArrayList<HashMap<String, Object>>();
		requestList();
	}

	private void requestList()
	{
		showLoading();
		RequestParams params = new RequestParams();
		// Request body values are strings, so the int id is converted here.
		params.addBodyParameter("id", itemId + "");
		params.addBodyParameter("lastModify", "0");
		params.addBodyParameter("token", sp.getString("token", ""));
		hu.send(HttpRequest.HttpMethod.POST, "http://api.news.example/news/api/portal/get_more_winning", params,
				new RequestCallBack<String>()
				{
					@Override public void onFailure(HttpException e, String s)
					{
						hideLoading();
						ToastUtil.showToast(JiangPingInfoActivity.this, "网络连接超时");
					}

					@Override public void onSuccess(ResponseInfo<String> responseInfo)
					{
						hideLoading();

						Gson gson = new Gson();
						JPMoreJson object = gson.fromJson(responseInfo.result, JPMoreJson.class);
						if (object.getRet() == 0)
						{
							// The returned lastModify is saved under "moreWinLastModify", while
							// the request itself always sends "0".
							sp.put("moreWinLastModify", object.getLastModify() + "");
							for (int i = 0; i < object.getData().size(); i++)
							{
								HashMap<String, Object> item = new HashMap<String, Object>();
								// Appending "" stores both values as strings; for example, id 7
								// becomes "7", which suits the getStringExtra read in
								// JiangPingDetailActivity.
								item.put("title", object.getData().get(i).getTitle() + "");
								item.put("id", object.getData().get(i).getId() + "");
								items.add(item);
							}

							// The adapter is rebuilt on each success over the same items list,
							// which is created only in initList.
							adapter = new SimpleAdapter(JiangPingInfoActivity.this, items,
									R.layout.listview_jpmore_item, new String[] { "title" },
									new int[] { R.id.jpm_title });
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(
									new AdapterView.OnItemClickListener()
									{
										@Override public void onItemClick(
												AdapterView<?> adapterView, View view, int i, long l)
										{
											Intent intent = new Intent(JiangPingInfoActivity.this,
													JiangPingDetailActivity.class);
											// Position i indexes items directly because the
											// adapter shows items in order.
											intent.putExtra("id", items.get(i).get("id") + "");
											startActivity(intent);
										}
									});
						}
						else
						{
							if (object.getMsg() != null)
							{
								ToastUtil.showToast(JiangPingInfoActivity.this, object.getMsg());
							}
						}
					}
				});
	}

	private void showLoading()
	{
		ensureDialog();
		pd.show();
	}

	/**
	 * Creates the dialog on first use, or dismisses it if already showing, so show always starts
	 * from a hidden dialog.
	 */
	private void ensureDialog()
	{
		if (pd == null)
		{
			pd = new LoadingDialog(this);
		}
		else if (pd.isShowing())
		{
			pd.dismiss();
		}
	}
	/**
	 * Safe to call before any dialog exists or after it has closed.
	 */
	private void hideLoading()
	{
		if (pd != null && pd.isShowing())
		{
			pd.dismiss();
		}
	}

	@Override protected String initTitleCenterString()
	{
		return "奖品信息";
	}

	@Override protected View initTitleRightButton()
	{
		return null;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jpinfo);
		ViewUtils.inject(this);
		readIntentId();
		initList();
	}
}
