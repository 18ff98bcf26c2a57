/*
 * Shows a grid of directories fetched by one POST request and opens VideoListActivity for the
 * tapped directory. The adapter wraps the directories list, so addDirectories only appends and
 * notifies. onCreate runs loadContent, which sets the adapter, starting the request, and then the
 * click listener. A ret of "0" appends the data; any other value toasts a non-empty server
 * message, and exceptions while parsing the response toast their message.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.Json.DirectoryBean;
import com.obrenia.yongpai.fansd.activity.Json.DirectoryJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.adapter.DirectoryAdapter;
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

public class LearnISeeActivity extends BaseActivity
{
	@ViewInject(R.id.learn_isee_grid) private GridView gridView;

	private DirectoryAdapter adapter;
	/**
	 * Shared with the adapter and never replaced, only appended to.
	 */
	private List<DirectoryBean> directories = new ArrayList<DirectoryBean>();

	private void loadContent()
	{
		initAdapter();
		bindItemClick();
	}

	/**
	 * Passes the directory name as "title" and its numeric id as "columnId".
	 */
	private void openVideoList(Class target, String title, int columnId)
	{
		Intent intent = new Intent(this, target);
		intent.putExtra("title", title);
		intent.putExtra("columnId", columnId);
		startActivity(intent);
	}

	private void addDirectories(List<DirectoryBean> data)
	{
		// A null data list leaves the grid unchanged.
		if (data != null)
		{
			directories.addAll(data);
			adapter.notifyDataSetChanged();
		}
	}

	private void bindItemClick()
	{
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Taps at positions beyond the loaded directories do nothing.
				if (directories.size() > i)
				{
					// The directory id arrives as a string and is parsed to int; for example, "15"
					// becomes 15.
					openVideoList(VideoListActivity.class, directories.get(i).getDirectoryName(),
							Integer.parseInt(directories.get(i).getDirectoryId()));
				}
			}
		});
	}

	private void initAdapter()
	{
		adapter = new DirectoryAdapter(this, directories);
		gridView.setAdapter(adapter);
		requestDirectories();
	}

	private void requestDirectories()
	{
		RequestParams params = new RequestParams();
		pd.show();
		hu.send(HttpRequest.HttpMethod.POST, "http://www.nbstudy.gov.cn/it2/GET_DIRECTORY.jsp", params,
				new RequestCallBack<String>()
				{
					@Override public void onFailure(HttpException e, String s)
					{
						// Dismiss errors are swallowed so the toast below still runs.
						try
						{
							pd.dismiss();
						}
						catch (Exception ex)
						{
						}
						// Shows the failure message supplied by the HTTP callback.
						ToastUtil.showToast(LearnISeeActivity.this, s);
					}

					@Override public void onSuccess(ResponseInfo<String> responseInfo)
					{
						try
						{
							pd.dismiss();
						}
						catch (Exception ex)
						{
						}
						try
						{
							DirectoryJson object = new Gson().fromJson(responseInfo.result,
									DirectoryJson.class);
							// ret is a string here; a non-numeric value throws
							// NumberFormatException, which the catch below turns into a toast.
							switch (Integer.parseInt(object.getRet()))
							{
							case 0:
								addDirectories(object.getData());
								break;
							default:
								if (!StringUtils.isEmpty(object.getMsg()))
								{
									ToastUtil.showToast(LearnISeeActivity.this, object.getMsg());
								}
								break;
							}
						}
						catch (Exception ex)
						{
							ToastUtil.showToast(LearnISeeActivity.this, ex.getMessage());
						}
					}
				});
	}


	@Override protected String initTitleCenterString()
	{
		return "我看";
	}

	@Override protected View initTitleRightButton()
	{
		return null;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learnisee);
		ViewUtils.inject(this);
		loadContent();

	}
}
