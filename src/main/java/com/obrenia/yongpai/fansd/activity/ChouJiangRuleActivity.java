/*
 * Shows the draw rules as a web page loaded from the "detailUrl" intent extra, with a loading
 * dialog that is dismissed when the page finishes. The WebView is torn down in onDestroy.
 */
package com.obrenia.yongpai.fansd.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

public class ChouJiangRuleActivity extends BaseActivity {
    private String detailUrl;
    @ViewInject(R.id.choujiangrule)
    private WebView webView;

    @Override
    protected String initTitleCenterString() {
        return "抽奖规则";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choujiangrule);
        ViewUtils.inject(this);
        detailUrl = getIntent().getStringExtra("detailUrl");
        webView.setWebViewClient(new WebViewClient() {
            // Every finished page load, including the one from reload, dismisses pd; any exception
            // from that call is printed rather than thrown.
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.loadUrl(detailUrl);
        pd = new LoadingDialog(this);
        pd.show();
        // Loads the same URL a second time right after loadUrl while the dialog is shown.
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy releases the WebView.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
