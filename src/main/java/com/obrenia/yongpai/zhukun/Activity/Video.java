/*
 * Full-screen HTML5WebView screen that loads one fixed news-detail page, or restores its saved
 * history after recreation instead of reloading. The Back key goes back inside the web view while
 * it can. The web view stops loading in onStop and is destroyed in onDestroy.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obrenia.yongpai.zhukun.widget.HTML5WebView;

public class Video extends Activity {
    HTML5WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new HTML5WebView(this);
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl("http://203.0.113.10:7081/news_api/get_news_detail_html?newsId=2015092709295595800187");
        }
        // The content view is the web view's layout container, not the web view itself.
        setContentView(webView.getLayout());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Let the web view handle the Back key first
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canHandleBack()) {
            webView.handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with restoreState in onCreate so that a recreated screen keeps its page.
        webView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.stopLoading();
    }

}
