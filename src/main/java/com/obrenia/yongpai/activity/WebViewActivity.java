/*
 * Shows the page named by the intent's "url" extra in a WebView, under the title given by the
 * "title" extra. JavaScript, DOM storage and database storage are turned on, and the database and
 * app cache share a webCache folder in the app cache directory. Every resource request is first
 * offered to JsResourceInterceptor, and the default loading is used only when it returns null. The
 * back key and the title-bar back button both step through the page history before closing the
 * activity. onCreate must set the layout and inject views before initContent, which relies on
 * webView.
 */
package com.obrenia.yongpai.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.JsResourceInterceptor;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.io.File;

public class WebViewActivity extends BaseActivity {

    @ViewInject(R.id.privacy_wv)
    private WebView webView;
    private String titile;
    private String url;

    /**
     * Reads "title" and "url" from the launching intent. The title goes onto the bar returned by
     * getTitlebar, then the WebView is configured and loaded.
     */
    private void initContent() {
        Intent intent = getIntent();
        titile = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        getTitlebar().getTv_center().setText(titile);
        // 获取设置
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // One path serves both setDatabasePath and setAppCachePath, so both stores live under
        // cache/webCache.
        String path = getCacheDir()
                .getAbsolutePath() + File.separator + "webCache";
        webView.getSettings().setDatabasePath(path);
        webView.getSettings().setAppCachePath(path);
        webView.getSettings().setAppCacheEnabled(true);
        webView.loadUrl(url);




        AppApplication.confApp.getJsConfig().keySet();
        webView.setWebViewClient(new WebViewClient()
                                 {

                                     @Override
                                     public void onLoadResource(WebView view, String url) {

                                         super.onLoadResource(view, url);
                                     }

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);
                                     }

                                     @Override
                                     public void onPageStarted(WebView view, String url,
                                                               Bitmap favicon) {
                                         super.onPageStarted(view, url, favicon);

                                     }

                                     @Override
                                     public void onReceivedError(WebView view, int errorCode,
                                                                 String description, String failingUrl) {

                                         super.onReceivedError(view, errorCode, description, failingUrl);
                                     }

                                     // This API 21+ overload and the String overload below do the
                                     // same thing: JsResourceInterceptor may supply a response,
                                     // and a null result falls back to WebViewClient's default
                                     // loading.
                                     @TargetApi(21)
                                     @Override
                                     public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                                         WebResourceResponse rep = JsResourceInterceptor.interceptRequest(view, request, mContext);
                                         return rep==null?super.shouldInterceptRequest(view, request):rep;
                                     }

                                     @Override
                                     public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                                         WebResourceResponse rep = JsResourceInterceptor.interceptRequest(view, url, mContext);
                                         return rep==null?super.shouldInterceptRequest(view, url):rep;
                                     }

                                     // Defers to WebViewClient, whose default returns false, so
                                     // link navigation stays inside this WebView.
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         return super.shouldOverrideUrlLoading(view, url);
                                     }
                                 });

        // Each JavaScript dialog callback defers to WebChromeClient's default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

    }


    @Override
    protected String initTitleCenterString() {
        // Fixed title for the user agreement and privacy policy screen.
        return "用户使用协议及隐私政策";
    }

    /**
     * Back button for the title bar: it goes one page back in the WebView history and finishes the
     * activity only when there is no history left.
     */
    @Override
    protected View initTitleLeftButton() {
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.title_fanhui_selector);
        image.setScaleType(ImageView.ScaleType.CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        return image;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_privacy);
        ViewUtils.inject(this);
        initContent();
    }

    /**
     * removeAllViews runs before destroy, and the null check covers a destroy that happens before
     * injection set webView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();

            webView.destroy();
        }
    }

    /**
     * The back key is consumed (returning true) while the WebView can go back. Other keys, and
     * back with no history, get the superclass behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
