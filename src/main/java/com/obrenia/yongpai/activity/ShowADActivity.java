/*
 * Shows the launch-screen ad and closes itself after a countdown, unless the user skips or taps
 * the ad. onCreate calls requestAds, which refreshes the cached ad list from the server and, on
 * every branch, posts message 1 to the handler. That message runs startAdDisplay, which either
 * shows the first cached ad with its own countdown or starts the default countdown. A Timer thread
 * ticks once a second and posts updates to WelcomeHandler, so UI work stays on the main thread.
 * The flags isDirectGo, isJumping and cancleFlag are shared by these paths and decide whether
 * finish() or an ad page comes next.
 */
package com.obrenia.yongpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.adapter.ViewPagerListAdapter;
import com.obrenia.yongpai.bean.WelcomeBean;
import com.obrenia.yongpai.beanJson.StartADSJson;
import com.obrenia.yongpai.service.ActionReporter;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.view.PointView;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.util.URLEncodedUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

public class ShowADActivity extends BaseActivity {
	private View rootView;
	private String isBroadcastFlag = null;
	@ViewInject(R.id.welcome_img_guanggao)
	private ImageView ivImageView;

	@ViewInject(R.id.welcome_ad_guanggao)
	private ViewPager ivViewPager;

	@ViewInject(R.id.rv_welcome)
	private RelativeLayout rl_Foot;

	// 跳过/立即体验 按钮 文本
	@ViewInject(R.id.tv_direct_home)
	private TextView tv_start_next;

	@ViewInject(R.id.tv_second)
	private TextView tv_second;




	private ViewPagerListAdapter adapter = null;

	private List<PointView> listPoints = new ArrayList<PointView>();

	/**
	 * Countdown length in seconds that timerTask reads on every tick. It is 3 unless showAdPages
	 * replaces it with the ad's showTime or 5.
	 */
	private int secondTime = 3;

	private List<WelcomeBean.StartADS> startAds = new ArrayList<WelcomeBean.StartADS>();

	/**
	 * Becomes true when the countdown ends or the skip button is pressed. openAdAt then ignores ad
	 * taps and finishIfDone may finish.
	 */
	private boolean isDirectGo = false;

	/**
	 * Becomes true once an ad page has been opened or finish() has run. It blocks a second
	 * navigation or a second finish.
	 */
	private boolean isJumping = false;

	/**
	 * Becomes true once timerTask.cancel() has run. Each scheduling site checks it, because
	 * java.util.Timer throws IllegalStateException when asked to schedule a cancelled task.
	 */
	private boolean cancleFlag = false;

	private Timer timer = new Timer();

	private WelcomeHandler handler = new WelcomeHandler(this);

	/**
	 * Ticks once per second. With secondTime 3 it posts "2", "1" and "0" as message 14. On the
	 * third tick it sets isDirectGo, stops the timer and posts message 12 so finishIfDone can
	 * close the screen.
	 */
	private TimerTask timerTask = new TimerTask() {
		int tick = 0;
		@Override
		public boolean cancel() {
			cancleFlag=true;

			return super.cancel();
		}

		@Override
		public void run() {
			tick++;
			sendUiMessage(14,String.valueOf(secondTime - tick));

			if (tick >= secondTime) {
				isDirectGo = true;
				timer.cancel();
				sendUiMessage(12,null);
			}
		}
	};

	/**
	 * 初始化组件
	 */
	private void initViews() {
		adapter = new ViewPagerListAdapter();
		ivViewPager.setAdapter(adapter);
		// The skip or "experience now" button posts message 13, which cancels the countdown and
		// finishes straight away.
		tv_start_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendUiMessage(13,null);
			}
		});
	}

	/**
	 * Each ad image gets one of these. A tap posts message 2 carrying the ad's list index as a
	 * string, and openAdAt uses that index to choose the ad.
	 */
	class PointClickListener implements View.OnClickListener {

		private int point = 0;

		public PointClickListener(int index) {
			point = index;
		}

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("point", String.valueOf(point));
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Builds a handler message of the given type. A non-null text goes under the key "second",
	 * which only case 14 reads, so the Timer thread never touches views directly.
	 */
	private void sendUiMessage(int type, String msg) {
		Message welcomeMsg = new Message();
		welcomeMsg.what = type;
		if (msg != null) {
			Bundle bundle = new Bundle();
			bundle.putString("second", String.valueOf(msg));
			welcomeMsg.setData(bundle);
		}
		handler.sendMessage(welcomeMsg);
		
	}
	
	private void setCountdownText(String value) {
		tv_second.setText(value);

	}

	/**
	 * Holds the activity through a WeakReference so that queued messages do not keep it alive.
	 * Messages 1, 2, 12, 13 and 14 map to starting the display, opening an ad, the end of the
	 * countdown, the skip button and a countdown text update.
	 */
	private static class WelcomeHandler extends Handler {
		private final WeakReference<ShowADActivity> mWelcomeActivity;

		public WelcomeHandler(ShowADActivity welcomeActivity) {
			mWelcomeActivity = new WeakReference<ShowADActivity>(welcomeActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			ShowADActivity welcomeActivity = mWelcomeActivity.get();
			switch (msg.what) {
			case 1:
				welcomeActivity.startAdDisplay();
				break;
			case 2:
				welcomeActivity.openAdAt(msg.getData().getString("point"));
				break;
			case 12:
				welcomeActivity.finishIfDone();
				break;
			case 13:
				try {
					welcomeActivity.timer.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
				welcomeActivity.timerTask.cancel();
				welcomeActivity.isDirectGo = true;
				welcomeActivity.finishIfDone();
				break;
				case 14:
					welcomeActivity.setCountdownText(msg.getData().getString("second"));

					break;
			default:
				break;
			}

		}
	}

	/**
	 * Serialises the ad list to JSON and hands it to sp under "get_start_ads_info", the same key
	 * that startAdDisplay reads back.
	 */
	private void saveAds(List<WelcomeBean.StartADS> sas) {
		Gson gson = new Gson();
		String json = gson.toJson(sas);
		sp.put("get_start_ads_info", json);
	}

	/**
	 * Shows the cached ads only when the network is available and the cached JSON decodes to a
	 * non-empty list. Every other case (offline, empty cache, empty list) just starts the default
	 * countdown with no ad view.
	 */
	private void startAdDisplay() {
		if (AppUtil.isNetworkAvailable(this)) {
			Gson gson = new Gson();
			String ads = sp.getString("get_start_ads_info", "");
			if (ads != null && ads.length() > 0) {
				startAds = gson.fromJson(ads,
						new TypeToken<List<WelcomeBean.StartADS>>() {
						}.getType());
				if (startAds != null && startAds.size() > 0) {
					ivImageView.setVisibility(View.GONE);
					rl_Foot.setVisibility(View.VISIBLE);
					showAdPages();
			        tv_start_next.setVisibility(View.VISIBLE);

				}else{
					if(!cancleFlag){
						timer.scheduleAtFixedRate(timerTask, 1000, 1000);
					}
				}
			}else{
				if(!cancleFlag){
					timer.scheduleAtFixedRate(timerTask, 1000, 1000);
				}
			}
		}else{
			if(!cancleFlag){
			timer.scheduleAtFixedRate(timerTask, 1000, 1000);
			}
		}
	}

	/**
	 * Finds the ad whose zero-based position matches positionStr by counting while iterating. An
	 * ad with an empty URL is matched but opens nothing, so the countdown keeps running. Ads whose
	 * URL yields no news id open in CommonWebViewActivity, with the ad id reported first. All
	 * other ads open NewsDetailActivity. Both use request code 101, and onActivityResult finishes
	 * this screen when they return.
	 */
	private void openAdAt(String positionStr) {
		if (isDirectGo || isJumping || startAds.size() <= 0) {
			return;
		}
		int positon = 0;
		Iterator<WelcomeBean.StartADS> iterator = startAds
				.iterator();
		while (iterator.hasNext()) {
			WelcomeBean.StartADS startAD = iterator.next();
			if (String.valueOf(positon).equals(positionStr)) {
				if (startAD.getUrl() != null && startAD.getUrl().length() != 0) {
					isJumping = true;
					String newsid = extractNewsId(startAD.getUrl());
					if (TextUtils.isEmpty(newsid)) {
						Intent intent2 = new Intent(ShowADActivity.this,
								CommonWebViewActivity.class);
						Bundle bundle = new Bundle();
						if (!TextUtils.isEmpty(startAD.getAdid())) {
							
							ActionReporter.getInstance(this).report(startAD.getAdid(),"启动页");
						}
						bundle.putString("url", startAD.getUrl());
						bundle.putString("title", startAD.getTitle());
						bundle.putString("type", "ad");
						intent2.putExtras(bundle);
						startActivityForResult(intent2, 101);

					} else {
						Intent intent = new Intent(ShowADActivity.this,
								NewsDetailActivity.class);
						intent.putExtra("news_id", newsid);
						intent.putExtra("news_title", startAD.getTitle());
						intent.putExtra("news_sub_title", startAD.getShowTime());
						intent.putExtra("news_img", startAD.getImage());
						// "local" URLs carry only an id, so the detail page address is built from
						// the fixed endpoint plus that id.
						if (startAD.getUrl().startsWith("local")) {
							intent.putExtra(
									"news_url",
									"http://api.newsapp.example/news/get_news_detail_html?newsId="
											+ newsid);
						} else {
							intent.putExtra("news_url", startAD.getUrl());
						}

						intent.putExtra("news_enablebodyurl", 0);
						startActivityForResult(intent, 101);
					}
				}
				return;
			}
			positon++;
		}
	}

	/**
	 * For "local:123" the text after the first colon gives "123". For URLs with the fixed app_api
	 * prefix, the query is parsed and the last "newsId" value wins. Any other URL returns "",
	 * which sends openAdAt down the web-view path.
	 */
	private String extractNewsId(String url) {
		String newsid = "";
		if (url.startsWith("local")) {
			newsid = url.substring(url.indexOf(":") + 1);
		} else if (url.startsWith("http://pi.newsportal.example/app_api")) {
			List<NameValuePair> queries = URLEncodedUtils.parse(url);
			for (NameValuePair p : queries) {
				if (p.getName().equals("newsId")) {
					newsid = p.getValue();
				}
			}
		}
		return newsid;
	}

	/**
	 * Only the first ad is shown. The countdown becomes its showTime in seconds, so "8" counts 8
	 * down to 0, or 5 when showTime is empty. The page is built and the timer scheduled only if
	 * the task has not been cancelled. The adapter is cleared first so repeated calls never stack
	 * pages.
	 */
	private void showAdPages() {
		int sizeOfAD = startAds.size();

		if (sizeOfAD > 0) {
			adapter.clearViews();
			adapter.notifyDataSetChanged();
			LayoutInflater inflater = LayoutInflater.from(this);

			Iterator<WelcomeBean.StartADS> iterator = startAds
					.iterator();
			// 只展示第一条广告
			if (iterator.hasNext()) {
				WelcomeBean.StartADS ad = iterator.next();
				
				String showTime = ad.getShowTime();
				secondTime = 5;
				if(showTime!=null&&showTime.length()>0){
					secondTime = Integer.parseInt(showTime);
				}
				if(!cancleFlag){
				timer.scheduleAtFixedRate(timerTask, 1000, 1000);
				tv_second.setText(String.valueOf(secondTime));
				View v = inflater.inflate(R.layout.welcome_item, null);
				ImageView imageView = (ImageView) v
						.findViewById(R.id.imageView);
				if (ad.getImage() != null && ad.getImage().length() > 0) {
					bu.display(imageView,
							ad.getImage());
				}
				imageView.setOnClickListener(this.new PointClickListener(0));
				adapter.addView3(v);
				}
				
			}
			adapter.notifyDataSetChanged();
			ivViewPager.postInvalidate();
			ivViewPager.setCurrentItem(0);
			

		}
	}

	/**
	 * Finishes once, and only when the countdown is over or was skipped and no ad page was opened.
	 * Setting isJumping stops a later message 12 or 13 from calling finish() again.
	 */
	private void finishIfDone() {
		if (isDirectGo && !isJumping) {
			isJumping = true;
			finish();
		}
	}

	@Override
	protected String initTitleCenterString() {
		return null;
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	/**
	 * The screen closes whatever request code comes back, so returning from an opened ad leaves
	 * the launch ad behind.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 101:
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(this, R.layout.activity_welcome, null);
		ViewUtils.inject(this, rootView);
		setContentView(rootView);
		if (getIntent() != null) {
			isBroadcastFlag = getIntent().getStringExtra("isBroadcastFlag");
		}
		final Runnable fetchTask = new Runnable() {
			@Override
			public void run() {
				requestAds();
			}
		};
		Thread fetchThread = new Thread(fetchTask);
		fetchThread.run();
		initViews();

	}

	@Override
	protected void onDestroy() {
		AppApplication.remove(this);
        // Drops queued messages so that no Timer update reaches the handler after destruction.
        // Then the task and the timer are cancelled.
        handler.removeCallbacksAndMessages(null);
		timerTask.cancel();
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Skipped whenever the intent carried isBroadcastFlag. Otherwise the stored lastModify (0 at
	 * first) is posted to the server. Reply 101 stores the new list and timestamp, reply 102
	 * clears the cached list, and any other reply changes nothing. Every branch, including
	 * failures and parse errors caught by the finally block, posts message 1, so the display
	 * always starts.
	 */
	private void requestAds() {
		if (StringUtils.isEmpty(isBroadcastFlag)) {
			if (AppUtil.isNetworkAvailable(this)) {

				long lastModify = sp.getLong("get_start_ads", 0l);
				RequestParams params = new RequestParams();
				params.addBodyParameter("lastModify",
						String.valueOf(lastModify));
				hu.send(HttpRequest.HttpMethod.POST,
						"http://api.newsapp.example/news/api/app/get_start_ads", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								error.printStackTrace();

								sendUiMessage(1,null);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Gson gson = new Gson();
								try {
									StartADSJson json = gson
											.fromJson(
													responseInfo.result,
													new TypeToken<StartADSJson<List<WelcomeBean.StartADS>>>() {
													}.getType());
									int ret = json.getRet();
									String msg = json.getMsg();

									switch (ret) {
									case 101:
										saveAds((List<WelcomeBean.StartADS>) json.getData());
										sp.put("get_start_ads",
												Long.valueOf(json.getLastModify()));
										break;
									case 102:
										sp.put("get_start_ads_info", "");
										sp.put("get_start_ads",
												Long.valueOf(json.getLastModify()));
										break;
									default:

										break;
									}

								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									sendUiMessage(1,null);

								}

							}

						});
			} else {
				sendUiMessage(1,null);
			}

		} else {
			sendUiMessage(1,null);
		}
	}

}
