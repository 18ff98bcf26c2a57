/*
 * Shows a web page inside a WebView, taking its address from the launching Intent's "url" extra.
 * The inherited progress dialog pd is shown once loading starts, and the custom client dismisses
 * it when the page finishes. onDestroy tears down the WebView.
 */
package com.obrenia.yongpai.zhukun.Activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrenia.yongpai.activity.BaseActivity;
import com.seldenia.iluqiao.R;

/**
 * 广告Activity
 */
public class AdvActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected String initTitleCenterString() {
        // The title bar gets no centre text.
        return "";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adv_activity);

        webView = (WebView) findViewById(R.id.webview_adv);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // The client is set before loadUrl so that onPageFinished, which dismisses pd, fires for
        // this first load.
        webView.setWebViewClient(new AdvWebViewClient());
        webView.loadUrl(url);
        pd.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    class AdvWebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This is the only place pd is dismissed, because the error callback below leaves the
            // dialog as it is.
            pd.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }
}
