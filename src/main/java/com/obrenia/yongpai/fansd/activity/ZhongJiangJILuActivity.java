/*
 * Shows the logged-in user's prize records and opens a detail screen for the one tapped. onCreate
 * shows the loading dialog and calls initData, which either sends a POST with the stored user id
 * and token or, when not logged in, just dismisses the dialog. On a ret of 0 each record becomes a
 * row with its title and time, a SimpleAdapter is bound, and a click listener is set that passes
 * that record's id to JiangPingDetailActivity. On any other ret the server message is shown, and
 * on a network failure a fixed error toast is shown.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.Json.RecordJson;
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

public class ZhongJiangJILuActivity extends BaseActivity{

	@ViewInject(R.id.zjjl_listview)
	private ListView listView;
	
	@ViewInject(R.id.loading_tmp2)
	private TextView loadingText;
	
	private ArrayList<HashMap<String, Object>> dataList;
	
	private String[] prizeNames = {"悦城双满月送5源通用话费","星河商社 天一广场美食劵","地铁票兑换劵",
			"星河商社 天一广场美食劵","地铁票兑换劵"};
	private String[] dates = {"2015年11月10日","2015年11月11日","2015年11月12日","2015年11月13日","2015年11月14日"};
	/**
	 * dataList is created fresh here, so each call starts with an empty list before the request
	 * appends to it.
	 */
	private void initData(){
		dataList = new ArrayList<HashMap<String,Object>>();
		
		// Stored id and token default to empty strings when missing; without the login flag no
		// request is made, so the dialog shown in onCreate is closed here.
		if (sp.getBoolean("isLogined", false)) {
			requestRecords(sp.getString("user_id", ""),
					sp.getString("token", ""));
		} else if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	private void requestRecords(String userid,String tocken){
		RequestParams params = new RequestParams();
		// 添加请求参数
		params.addBodyParameter("userId", userid);
		params.addBodyParameter("token", tocken);
		
		
		hu.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/app/get_winning_record", params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (pd != null) {
							if (pd.isShowing()) {
								pd.dismiss();
							}
						}
				Gson gson = new Gson();
				// Declared final so the click listener can read the parsed records after this
				// method returns.
				final RecordJson recordJson = gson.fromJson(responseInfo.result,
						RecordJson.class);
				int stat = recordJson.getRet();
				if (stat == 0) {
					for(int i=0;i<recordJson.getData().size();i++){
						HashMap<String, Object> item = new HashMap<String, Object>();
						// The key array and view id array pair by position: record fills
						// record_name and time fills record_time.
						item.put("record", recordJson.getData().get(i).getTitle());
						item.put("time", recordJson.getData().get(i).getTime());
						dataList.add(item);
					}
					loadingText.setText("");
					SimpleAdapter adapter = new SimpleAdapter(ZhongJiangJILuActivity.this, dataList, R.layout.listview_record_item,  
							new String[]{"record","time"}, 
							new int[]{R.id.record_name,R.id.record_time});
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(ZhongJiangJILuActivity.this,JiangPingDetailActivity.class);
							// The tapped position indexes the parsed data directly; this matches
							// the rows because dataList started empty and was filled in the same
							// order.
							intent.putExtra("id", ""+recordJson.getData().get(position).getId());
							startActivity(intent);
						}
					});
					
				}else if(recordJson.getMsg()!=null){
					ToastUtil.showToast(ZhongJiangJILuActivity.this, recordJson.getMsg());
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The dialog is dismissed after the toast, on the same failure path.
				ToastUtil.showToast(ZhongJiangJILuActivity.this, "网络连接错误");
				if (pd != null) {
							if (pd.isShowing()) {
								pd.dismiss();
							}
						}
			}
		});
	}
	
	@Override
	protected String initTitleCenterString() {
		return "中奖纪录";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("listener", "in activity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongjinagjilu);
		ViewUtils.inject(ZhongJiangJILuActivity.this);
		pd = new LoadingDialog(ZhongJiangJILuActivity.this);
		// The dialog is shown before any login check; initData dismisses it when no request is
		// made.
		pd.show();
		initData();
	}

}
