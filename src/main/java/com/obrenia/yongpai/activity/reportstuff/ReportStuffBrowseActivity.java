/*
 * Shows one report in detail, with its text, system reply, contact and attached images and videos.
 * onCreate takes a NewspaperInfo from the extra "stuff", and initViews shows its known text before
 * requestDetail posts token, userId and the report id. A ret of 0 from the response goes to
 * populateStuff, which copies fields into stuff's map and gathers media entries. It then sends
 * kindTwo to uiHandler, whose bindStuffFields fills the text views and showMedia rebuilds the
 * media list. The video player is created in onCreate and follows the activity through pause,
 * resume, configuration changes and destroy, and back is held while it is fullscreen.
 */
package com.obrenia.yongpai.activity.reportstuff;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.reportstuff.StuffImageBean;
import com.obrenia.yongpai.bean.reportstuff.StuffListBean;
import com.obrenia.yongpai.beanJson.BaoliaoVideoBean;
import com.obrenia.yongpai.beanJson.reportstuff.StuffListJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.videoplayer.VideoListPlayer;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportStuffBrowseActivity extends BaseActivity {

	/**
	 * Message codes for uiHandler: kindOne runs requestDetail again and kindTwo binds the loaded
	 * data to the views.
	 */
	private final int kindOne = 0x01;
	private final int kindTwo = 0x02;
	private TextView contentText;
	private TextView replayText;
	private TextView phoneText;
	private ScrollView scrollView;
	private LinearLayout imageGroup;
	private NewspaperInfo stuff = new NewspaperInfo();
	private List<Map<String, Object>> imageItems = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> videoItems = new ArrayList<Map<String, Object>>();

	private VideoListPlayer videoController;

	/**
	 * Routes work through the looper it was created on, so populateStuff, called from the HTTP
	 * callback, hands view binding over as a message instead of doing it inline.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case kindOne:
				requestDetail();
				break;
			case kindTwo:
				bindStuffFields();
				break;
			}
		}
	};

	private void bindStuffFields() {

		if (stuff != null) {
			// Each field falls back to its bare label when missing or empty; the reply falls back
			// to a default thank-you text.
			Object value = stuff.getMap().get("value");
			Object replay = stuff.getMap().get("replay");
			Object phone = stuff.getMap().get("phone");

			if (value != null && !TextUtils.isEmpty(value.toString())) {
				contentText.setText("原        文：" + value.toString());
			} else {
				contentText.setText("原        文：");
			}
			if (replay != null && !TextUtils.isEmpty(replay.toString())) {
				replayText.setText("系统回复：" + replay.toString());
			} else {
				replayText.setText("系统回复：谢谢您的报料");
			}

			if (phone != null && !TextUtils.isEmpty(phone.toString())) {
				phoneText.setText("联系方式：" + phone.toString());
			} else {
				phoneText.setText("联系方式：");
			}

		}

		// Media is rebuilt even when stuff is null, from whatever imageItems and videoItems hold.
		showMedia();

		// Moves back to the top after the content is replaced, since the new views can change the
		// layout height.
		scrollView.scrollTo(0, 0);
	}

	/**
	 * Merges the response into stuff's map and the media lists, then posts kindTwo so binding
	 * happens through uiHandler.
	 */
	private void populateStuff(StuffListJson json) {
		clearContent();
		if (json != null) {
			json.setTotal(json.getData().size());
		}

		List<StuffListBean> listBeans = json.getData();

		// The map keys are overwritten on each pass, so with several beans the text fields come
		// from the last one. Images and videos add up across all beans: beans with 2 and 3 images
		// give 5 image entries.
		for (StuffListBean listBean : listBeans) {
			stuff.getMap().put("key", listBean.getId());
			stuff.getMap().put("value", listBean.getData());
			stuff.getMap().put("replay", listBean.getReplay());
			stuff.getMap().put("phone", listBean.getPhone());

			if (listBean.getChild() != null && listBean.getChild().size() > 0) {
				for (StuffImageBean image : listBean.getChild()) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("cid", image.getCid());
					item.put("url", image.getUrl());
					imageItems.add(item);
				}
			}

			// 视频
			if (listBean.getVedio() != null && listBean.getVedio().size() > 0) {
				for (BaoliaoVideoBean video : listBean.getVedio()) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("image", video.getImage());
					item.put("url", video.getUrl());
					videoItems.add(item);
				}
			}
		}


		Message msg = new Message();
		msg.what = kindTwo;
		uiHandler.sendMessage(msg);
	}

	private void showMedia() {

		// Clearing first keeps repeated binds from stacking duplicate views; videos are added
		// before images.
		imageGroup.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);

		bu.configDefaultAutoRotation(true);

		int MarginSpace = DensityUtils.dip2px(this, 20);
		int MarginSpace2 = DensityUtils.dip2px(this, 5);
		// Videos use a 16:9 box inside 20dp side margins. On a 1080 px screen at density 3, 20dp
		// is 60 px, so iwidth is 1080 − 120 = 960 and the height is 960 × 9 / 16 = 540 px, with 15
		// px above and below.
		int iwidth = AppUtil.getScreenWidth(ReportStuffBrowseActivity.this) - MarginSpace * 2;
		for (Map<String, Object> items : videoItems) {
			if (items.get("url") != null && !TextUtils.isEmpty(items.get("url").toString())) {
				FrameLayout videoViewGroup = new FrameLayout(this);
				// With no cover image, an empty string is passed as the cover.
				if (null != items.get("image")) {
					videoController.addVideo(videoViewGroup, null, items.get("image").toString(),
							items.get("url").toString(), false, true);
				} else {
					videoController.addVideo(videoViewGroup, null, "", items.get("url").toString(), false, true);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						iwidth * 9 / 16);
				lp.setMargins(MarginSpace, MarginSpace2, MarginSpace, MarginSpace2);
				imageGroup.addView(videoViewGroup, lp);
			}
		}

		for (Map<String, Object> items : imageItems) {
			View view = inflater.inflate(R.layout.reportstuff_image_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
			bu.configDefaultShowOriginal(false);
			bu.display(imageView, (String) items.get("url"));
			imageGroup.addView(view);
		}
	}

	private void initViews() {
		imageGroup = (LinearLayout) findViewById(R.id.ll_image_group);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		contentText = (TextView) findViewById(R.id.stuff_content);
		replayText = (TextView) findViewById(R.id.stuff_replay);
		// Shows the text passed in with the intent at once, before the detail request returns.
		contentText.setText("原        文：" + (String) stuff.getMap().get("value"));
		phoneText = (TextView) findViewById(R.id.tv_phone);

		requestDetail();
	}

	private void requestDetail() {
		// Every path through the callbacks below calls pd.dismiss(), wrapped so an exception from
		// it is printed instead of thrown.
		pd.show();
		RequestParams params = new RequestParams("UTF-8");
		String token = sp.getString("token", "");
		String userId = sp.getString("user_id", "");
		params.addBodyParameter("token", token);
		params.addBodyParameter("userId", userId);
		// The "key" entry must be a String or null, or this cast throws; after a successful load
		// it holds the id of the last bean.
		params.addBodyParameter("bid", (String) stuff.getMap().get("key"));

		hu.send(HttpRequest.HttpMethod.POST, "https://api.newsportal.example/news/api/local/reported_material_detail",
				params, new RequestCallBack<String>() {
			// 请求失败
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(ReportStuffBrowseActivity.this, msg);
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 请求成功
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				try {
					StuffListJson json = gson.fromJson(responseInfo.result, StuffListJson.class);
					// ret must parse as an integer; a null body, a missing ret or a non-numeric
					// ret throws, and the outer catch shows the exception message.
					switch (Integer.parseInt(json.getRet())) {
					case 0:
						populateStuff(json);
						break;
					default:
						ToastUtil.showToast(ReportStuffBrowseActivity.this, json.getMsg());
						break;
					}
					try {
						pd.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					ToastUtil.showToast(ReportStuffBrowseActivity.this, e.getMessage());
					try {
						pd.dismiss();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		});
	}

	private void clearContent() {
		contentText.setText("");
		imageItems.clear();
	}

	@Override
	public void onBackPressed() {
		// With the player fullscreen, back does not finish the activity.
		if (!videoController.isFullscreen()) {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		videoController.onConfigurationChanged(newConfig);
	}

	@Override
	protected String initTitleCenterString() {
		return "报料详情";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// The extras must hold a NewspaperInfo under "stuff"; its map supplies the id for
		// requestDetail.
		stuff = (NewspaperInfo) bundle.get("stuff");
		bCommonFlag = false;
		setContentView(R.layout.activity_report_stuff_browse);
		// Created before initViews starts the request, because showMedia calls the player once the
		// response is bound.
		videoController = new VideoListPlayer(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Releases the player before the activity is torn down.
		videoController.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true while fullscreen consumes BACK here, so super never dispatches it to
			// onBackPressed.
			if (videoController.isFullscreen()) {
				result = true;
			}
			break;
		default:
			break;
		}
		return result ? result : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		videoController.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		videoController.resume();
	}
}
