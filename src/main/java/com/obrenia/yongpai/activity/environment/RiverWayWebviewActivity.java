/*
 * Shows a web page inside a CommonWebView wired to a JSBridge, with its address and optional title
 * taken from the intent extras "url" and "title". When no title is passed, the page's own title is
 * shown once loading finishes. A page error replaces the content with a bundled error page.
 * onDestroy clears pending handler messages, then detaches and destroys the web view before the
 * base class tears down.
 */
package com.obrenia.yongpai.activity.environment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.htwater.cy.jsbridge.JSBridge;
import com.htwater.cy.jsbridge.JSBridgeCallback;
import com.htwater.cy.jsbridge.JSBridgeHandler;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import org.json.JSONObject;

/**
 * 河道网页页面
 */
public class RiverWayWebviewActivity extends CommonActivity {
	@ViewInject(R.id.ll_parent_webview)
	private LinearLayout webContainer;
	@ViewInject(R.id.webview_news)
	private CommonWebView webView;
	@ViewInject(R.id.pb_loading)
	private ProgressBar progressBar;
	@ViewInject(R.id.fullscreen_video)
	private FrameLayout fullScreenVideoContainer;

	private JSBridge jsBridge;

	/** 网页地址 */
	private String url = null;
	private String title = null;

	/**
	 * Passed to the JSBridge. It handles no message types itself.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};

	@Override
	public void initViews() {
		ViewUtils.inject(this);
		setTitleBarColor(Color.parseColor("#24b562"));
		if (!StringUtils.isEmpty(title)) {
			setTitleText(title);
		}

		webView.iniWebView(new CommonWebViewListener() {

			@Override
			public void shouldOverrideUrlLoading(String url) {
			}

			@Override
			public void onProgressChanged(int newProgress) {
				// The bar is hidden at 100; other values show and update it.
				if (newProgress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);

				}
			}

			@Override
			public void onPageFinished() {
				// A title passed in the intent takes precedence over the page's own title.
				if (StringUtils.isEmpty(title)) {
					if (!StringUtils.isEmpty(webView.getTitle())) {
						setTitleText(webView.getTitle());
					}
				}
			}

			@Override
			public void onPageError() {
				// Loads the error page shipped in the app's assets in place of the failed page.
				webView.loadUrl("file:///android_asset/error.html");
			}

			@Override
			public void setScreenOrientation(int screenOrientation) {
			}
		});

		// 全屏视频
		webView.setFullScreenvideo(fullScreenVideoContainer);

		// JSBridge 前缀
		jsBridge = new JSBridge(this.getApplicationContext(), messageHandler, webView, "com.obrenia.yongpai.jsbridge.");
		// The handler body is empty, so page requests are received but the callback is never
		// invoked.
		jsBridge.init(this, new JSBridgeHandler() {
			@Override
			public void hanlder(JSONObject json, JSBridgeCallback callback) {
			}
		});

		jsBridge.loadHTML(url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");

		setContentView(R.layout.activity_river_way_webview);
	}

	@Override
	public void onDestroy() {
		// Drops any pending messages and the handler reference before the activity goes away.
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}
		if (webView != null) {
			try {
				// The view is detached from its container, its children are cleared, and then it
				// is destroyed. Exceptions are only printed, so super.onDestroy always runs.
				webContainer.removeView(webView);
				webView.removeAllViews();
				webView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onDestroy();
	}
}
