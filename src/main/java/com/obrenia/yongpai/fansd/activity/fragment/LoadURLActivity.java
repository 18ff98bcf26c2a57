/*
 * Shows one web page inside CommonWebView, with the address and title taken from the "url" and
 * "title" intent extras. onCreate reads the extras and injects the views, then sets up the web
 * view with a listener that drives a progress bar and forwards orientation requests. It applies
 * the saved text zoom before loading. Pause and resume are passed on to the web view, and
 * onDestroy detaches and destroys it.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

public class LoadURLActivity extends BaseActivity {
	private String url;
	private String title;
	@ViewInject(R.id.loadurlwebview)
	private CommonWebView webView;
	private WebSettings webSettings;
	@ViewInject(R.id.ll_parent_webview)
	private LinearLayout webContainer;
	private ProgressBar progressBar;

	/**
	 * getStringExtra returns null when the "title" extra is absent.
	 */
	@Override
	protected String initTitleCenterString() {
		return title;
	}

	@Override
	protected android.view.View initTitleRightButton() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		setContentView(R.layout.activity_loaduri);
		ViewUtils.inject(this);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
		webView.iniWebView(new CommonWebViewListener() {

			@Override
			public void shouldOverrideUrlLoading(String url) {
			}

			@Override
			public void onPageFinished() {
			}

			@Override
			public void setScreenOrientation(int screenOrientation) {
				doSetScreenOrientation(screenOrientation);
			}

			@Override
			public void onProgressChanged(int progress) {
				// At 100 the bar is hidden; any other value shows it again if hidden and sets it,
				// so 40 then 100 shows the bar at 40 and then hides it.
				if(progress==100){
					progressBar.setVisibility(View.INVISIBLE);
				}else{
					if(View.INVISIBLE==progressBar.getVisibility()) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(progress);
				}
			}

			@Override
			public void onPageError() {
			}
		});
		webSettings = webView.getSettings();
		// Stored as a percentage with a default of 100 (normal size); setTextZoom exists only from
		// API 14, so older devices keep their default size.
		int fontSize = sp.getInt("fontSize", 100);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webSettings.setTextZoom(fontSize);
		}
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is removed from its container before it is destroyed, so a destroyed view
		// is not left in the layout.
		if (webView != null) {
			webContainer.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.doPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.doResume();
	}

}
