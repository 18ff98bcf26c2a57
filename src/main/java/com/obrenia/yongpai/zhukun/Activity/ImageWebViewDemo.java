/*
 * Loads a fixed news page in a WebView with JavaScript enabled, and after each page finishes
 * injects a script that makes every image open ShowWebImageActivity. The script collects every img
 * src into a JSON string {"urls":[{"url":...},...]}. It sets each image's onclick to call
 * openImage on the "imagelistner" bridge registered in onCreate, passing that string and the
 * clicked src. Links under the same news host stay in the WebView; other links are handed to an
 * external app.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldenia.iluqiao.R;

/**
 * 文件说明： webview内置图片在线查看
 */
@SuppressLint("SetJavaScriptEnabled")
public class ImageWebViewDemo extends Activity {

	private WebView webView = null;

	private void injectImageClickScript() {
		String injectsc = "javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "var urls = \"{ \\\"urls\\\" : [\";"
				+ "for(var i=0;i<objs.length;i++)  {"
				+ "if(i==0)  {"
				+ "urls = urls + \"{\\\"url\\\":\\\"\" + objs[i].src + \"\\\"}\" ;"
				+ "} else {"
				+ "urls = urls + \",{\\\"url\\\":\\\"\" + objs[i].src + \"\\\"}\" ;"
				+ "}" + "}" + "urls = urls + \"]}\"    ;" + "for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {"
				+ "          window.imagelistner.openImage(urls, this.src);" // 这里的意思是将整个单击的对象url转过去，再前面还会将urls同时传过去
				+ "      }  }" + "})()";
		webView.loadUrl(injectsc);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagewebview);
		webView = (WebView) findViewById(R.id.webview);

		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		webView.loadUrl(
				"http://news.example/news_api/get_news_detail_html?newsId=2015122410052709800053&type=copy");
		// The name given here is the one the injected script calls as window.imagelistner, so the
		// two must match.
		webView.addJavascriptInterface(new ImageJsInterface(this),
				"imagelistner");
		webView.setWebViewClient(new PageWebViewClient());
	}

	private class PageWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// Injection runs after every page finish, including pages navigated to inside the
			// WebView.
			injectImageClickScript();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null && url.startsWith("http://news.example/")) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			// ActivityNotFoundException is caught and printed; returning true still keeps the
			// WebView from loading the link itself.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}
		
	}

	public class ImageJsInterface {

		private Context context;

		public ImageJsInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void openImage(String jsonString ,String img) {
			Intent intent = new Intent();
			// The viewer receives all image URLs in "json" and the clicked image's URL in
			// "curimg".
			intent.putExtra("json", jsonString);
			intent.putExtra("curimg", img);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// removeAllViews then destroy releases the WebView once the activity is gone.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
