/*
 * Fetches the scoring rules with one POST and lists them. onCreate creates and shows a loading
 * dialog, which both callbacks dismiss. On a ret of 0, each returned rule becomes a map with keys
 * type, how and max, and a SimpleAdapter binds these to three text views in the row layout. Any
 * other ret, and any request failure, leave the list empty.
 */
package com.obrenia.yongpai.fansd.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.Json.JiFenGuiZheJson;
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

public class JiFenGuiZheActivity extends BaseActivity{

	@ViewInject(R.id.jifenguizhe_listview) private ListView listView;
	private String[] ruleNames = { "邀请用户", "每日登陆", "阅读新闻", "分享新闻", "发表评论" };
	private String[] ruleScores = { "100积分／位", "5积分", "1积分／篇", "2积分／篇", "1积分／次" };
	private String[] ruleBonuses = { "+1000", "+5", "+10", "+10", "+10" };
	/**
	 * Rows backing the adapter; they are filled only in onSuccess.
	 */
	private ArrayList<HashMap<String, Object>> rules;

	@Override
	protected String initTitleCenterString() {
		return "积分规则";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("listener", "in activity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenguizhe);
		ViewUtils.inject(this);
		// The dialog is created here, before the request that will dismiss it is sent.
		pd = new LoadingDialog(this);
		pd.show();
		initData();
	}


	private void initData() {
		rules = new ArrayList<HashMap<String, Object>>();
		loadRules();
	}

	private void loadRules() {
		Log.i("Listener", "getData");
		RequestParams params = new RequestParams();
		hu.send(HttpRequest.HttpMethod.POST, "http://api.news.example/news/api/portal/score_rule",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Dismissing is wrapped so an exception there does not escape the
						// callback.
						try {
							pd.dismiss();
						} catch (Exception e) {
							error.printStackTrace();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The response body is parsed with Gson, and the ret field decides whether
						// rows are built.
						Gson gson = new Gson();
						JiFenGuiZheJson object = gson.fromJson(responseInfo.result,
								JiFenGuiZheJson.class);
						int code = object.getRet();
						Log.i("code", code + "");
						if (code == 0) {
							Log.i("listener", "code == 0");
							Log.i("listener", "list size:" + object.getData().size());
							for (int i = 0; i < object.getData().size(); i++) {
								// These keys must match the from-array given to the SimpleAdapter
								// below.
								HashMap<String, Object> item = new HashMap<String, Object>();
								item.put("type", object.getData()
										.get(i).getType());
								item.put("how", object.getData()
										.get(i).getScore());
								item.put("max", object.getData()
										.get(i).getDayscore());
								rules.add(item);
							}

							// The adapter is built only after all rows are added, so the list is
							// set once per successful load.
							SimpleAdapter sAdapter = new SimpleAdapter(JiFenGuiZheActivity.this, rules,
									R.layout.listview_jifenguizhe_item,
									new String[] { "type", "how", "max" },
									new int[] { R.id.jfgz_1, R.id.jfgz_2, R.id.jfgz_3 });
							listView.setAdapter(sAdapter);
						}
					}
				});
	}

}
