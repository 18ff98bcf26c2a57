/*
 * Shows a score detail list for either today or yesterday. onCreate reads the "type" extra to
 * choose the title and the numeric day type, inflates the layout, injects views, creates the
 * loading dialog and shows it only for a logged-in user, then calls initView. initView starts a
 * POST with the stored user id and token; the callback turns each returned entry into a row map
 * and binds a SimpleAdapter, or shows the server message. The dialog is dismissed on both success
 * and failure, so pd must exist before the request starts.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.Json.DetailJson;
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

public class ScoreDetailActivity extends BaseActivity{
	@ViewInject(R.id.detail_listview)
	private ListView listView;
	
	@ViewInject(R.id.loading_tmp)
	private TextView loadingText;
	
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, Object>> dataList;
	private String titleText = null;
	private int dayType;
	private void initView(){
		Log.i("listener", "initview");
		listView = (ListView)findViewById(R.id.detail_listview);
		dataList = new ArrayList<HashMap<String,Object>>();
		// The request is sent only when the logged-in flag is set; otherwise the list stays empty
		// and no dialog was shown by onCreate.
		if (sp.getBoolean("isLogined", false)) {
			requestDetail(sp.getString("user_id", null),
					sp.getString("token", null),dayType);
		}
	}
	private void requestDetail(String userid,String tocken,int type){
		Log.i("Listener", "getData");
		RequestParams params = new RequestParams();
		// 添加请求参数
		params.addBodyParameter("userId", userid);
		params.addBodyParameter("token", tocken);
		// The day type is sent as a decimal string: 0 for today, 1 for yesterday.
		params.addBodyParameter("type",""+type);
		hu.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/app/get_integral_detail", params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is only shown for logged-in users, so it is checked for null and for
				// being visible before dismissing.
				if (pd != null) {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				}
				Gson gson = new Gson();
				DetailJson djs = gson.fromJson(responseInfo.result,DetailJson.class);
				int resultCode = djs.getRet();
				Log.i("code",""+resultCode);
				if (resultCode == 0) {
					Log.i("listener", "code == 0");
					Log.i("listener","list size:"+djs.getData().size());
					// Each returned entry becomes one map keyed Score, Type and Time; the score is
					// turned into a string by concatenation, e.g. 5 becomes "5".
					for(int i = 0;i < djs.getData().size();i++){
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("Score", ""+djs.getData().get(i).getScore());
						item.put("Type", djs.getData().get(i).getType());
						item.put("Time", djs.getData().get(i).getTime());
						dataList.add(item);
					}
					// Clears the placeholder text once rows are ready.
					loadingText.setText("");
					// The key array and view id array pair by position: Type fills detail_type,
					// Score fills detail_score and Time fills detail_time.
					adapter = new SimpleAdapter(ScoreDetailActivity.this, dataList, 
							R.layout.listview_detail_item, 
							new String[]{"Type","Score","Time"}, 
							new int[]{R.id.detail_type,R.id.detail_score,R.id.detail_time});
					listView.setAdapter(adapter);
				}else if(djs.getMsg()!=null){
					ToastUtil.showToast(ScoreDetailActivity.this, djs.getMsg());
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(ScoreDetailActivity.this, "网络连接错误");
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
		return titleText;
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("listener", "in activity");
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String dayType_string = intent.getStringExtra("type");
		// "today" maps to day type 0 and "yestoday" to 1; any other value only changes the title,
		// and dayType keeps its default of 0.
		if (dayType_string.equals("today")) {
			titleText = "今日积分明细";
			dayType = 0;
		}else if (dayType_string.equals("yestoday")) {
			titleText ="昨日积分明细";
			dayType = 1;
				}else {
					titleText = "失败";
				}
		setContentView(R.layout.activity_jf_detail);
		// Injection runs after setContentView so the annotated views can be found in the inflated
		// layout.
		ViewUtils.inject(ScoreDetailActivity.this);
		pd = new LoadingDialog(ScoreDetailActivity.this);
		if (sp.getBoolean("isLogined", false)) {
			pd.show();
		}
		// Runs last because the request callbacks dismiss pd, which is created just above.
		initView();
	}

}
