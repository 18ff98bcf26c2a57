/*
 * Shows a prize's detail page in a WebView, loaded from a fixed URL with the id string from the
 * launching intent appended. A loading dialog is shown before the load and dismissed when the page
 * finishes; onDestroy clears and destroys the WebView.
 */
package com.obrenia.yongpai.fansd.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

/**
 * <P>
 * 奖品item页面
 * <P/>
 */
public class JiangPingDetailActivity extends BaseActivity
{
	@ViewInject(R.id.jpxq_web) private WebView webView;
	/**
	 * The id is appended as-is; for example, id "12" yields a URL ending in "?id=12".
	 */
	private String detailUrl = "http://api.news.example/news/get_rewardoption_detail_html?id=";
	private String itemId;

	private void readIntentId()
	{
		// If the extra is missing, itemId is null, and string concatenation turns it into "null"
		// in the URL.
		itemId = getIntent().getStringExtra("id");
	}

	@Override protected String initTitleCenterString()
	{
		return "奖品详情";
	}

	@Override protected View initTitleRightButton()
	{
		return null;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jpdetail);
		readIntentId();
		ViewUtils.inject(this);
		// The client is set before loadUrl, so the finish callback covers the first page load.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override public void onPageFinished(WebView view, String url)
			{
				if (pd != null && pd.isShowing())
				{
					pd.dismiss();
				}
			}
		});

		pd = new LoadingDialog(this);
		pd.show();
		webView.loadUrl(detailUrl + itemId);
		Log.i("javaweb", detailUrl + itemId);
		webView.reload();

	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		if (webView != null)
		{
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
