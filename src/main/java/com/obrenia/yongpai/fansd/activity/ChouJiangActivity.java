/*
 * Runs the points draw screen. onCreate takes the draw id from the intent and sends four views to
 * onClick, which either starts a draw or opens the rule, prize or record screen. draw() sets the
 * static dialogShowing flag and posts the id with the stored user id and token. It then builds a
 * RewardDialog from the reply's ret, msg and prize. This class clears the flag only in onFailure.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.score.orders.RewardHistoryBean;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.fansd.activity.dialog.RewardDialog;
import com.obrenia.yongpai.utils.ToastUtil;
import com.seldenia.iluqiao.R;

/**
 * 积分抽奖：按 "id" 抽奖，结果以 RewardDialog 显示；中奖且需要收货地址时可直接选择地址。
 * 页面还提供抽奖规则、奖品信息和中奖纪录。对话框显示期间（dialogShowing）不再抽奖。
 */
public class ChouJiangActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so every instance of this screen shares it and it outlives any one of them; while it
	 * is true, onClick does not call draw().
	 */
	public static boolean dialogShowing = false;

	private int drawId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choujiang);
		// A missing "id" extra gives 0, and that 0 is then sent as the draw id, appended to the
		// rule link and passed to the prize screen.
		drawId = getIntent().getIntExtra("id", 0);
		findViewById(R.id.btn_choujiang).setOnClickListener(this);
		findViewById(R.id.tv_cj_rule).setOnClickListener(this);
		findViewById(R.id.tv_cj_prize).setOnClickListener(this);
		findViewById(R.id.tv_cj_record).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_choujiang:
				if (!dialogShowing) {
					draw();
				}
				break;
			case R.id.tv_cj_rule:
				Intent rule = new Intent(this, ChouJiangRuleActivity.class);
				// The rule page address is a fixed base with drawId appended, so id 7 ends in
				// "?id=7".
				rule.putExtra("detailUrl", "http://api.news.example/news/get_rewardoption_detail_html?id=" + drawId);
				startActivity(rule);
				break;
			case R.id.tv_cj_prize:
				Intent prize = new Intent(this, JiangPingInfoActivity.class);
				prize.putExtra("id", drawId);
				startActivity(prize);
				break;
			case R.id.tv_cj_record:
				// The record screen gets no draw id, unlike the rule and prize screens.
				startActivity(new Intent(this, ZhongJiangJILuActivity.class));
				break;
		}
	}

	private void draw() {
		// Set before the request rather than when the reply arrives, so a second tap while the
		// request is in flight is ignored.
		dialogShowing = true;
		pd.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", String.valueOf(drawId));
		// Missing preferences are sent as empty strings, not left out.
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("token", sp.getString("token", ""));
		hu.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/app/reward_draw", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						pd.dismiss();
						dialogShowing = false;
						ToastUtil.showToast(ChouJiangActivity.this, "网络连接超时");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pd.dismiss();
						ResultJson<RewardHistoryBean> json = new Gson().fromJson(responseInfo.result,
								new TypeToken<ResultJson<RewardHistoryBean>>() {
								}.getType());
						RewardHistoryBean prize = json.getData();
						RewardDialog dialog = new RewardDialog(ChouJiangActivity.this, R.style.JiangPingInfoDialog);
						// ret arrives as a string and is parsed here; a non-numeric ret throws
						// NumberFormatException inside the callback.
						dialog.setCode(Integer.parseInt(json.getRet()));
						dialog.setMessage(json.getMsg() == null ? "" : json.getMsg());
						// This is the default label. It is replaced only when a prize is present
						// and its getNeedAddress() is 1, so a value of 0 keeps 继续抽奖.
						dialog.setAction("继续抽奖");
						if (prize != null) {
							dialog.setPrizeName(prize.getTitle());
							dialog.setImageUrl(prize.getImage());
							// The prize id is also a string parsed to int, with the same failure
							// on non-numeric text.
							dialog.setRewardId(Integer.parseInt(prize.getId()));
							if (prize.getNeedAddress() == 1) {
								dialog.setAction("选择收货地址");
							}
						}
						dialog.show();
					}
				});
	}

	@Override
	protected String initTitleCenterString() {
		return "积分抽奖";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
}
