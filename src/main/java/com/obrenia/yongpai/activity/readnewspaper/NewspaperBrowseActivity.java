/*
 * Shows one newspaper's detail page in a CommonWebView, using the NewspaperInfo from the launching
 * intent for the page's paperid and the title text. onCreate reads that extra and sets bCommonFlag
 * to false, and only then inflates the layout and runs initViews. initViews wires the progress
 * bar, the error page and the fullscreen video container before loading the URL. Back navigation
 * is shared between the title buttons and the hardware key, and the lifecycle methods forward
 * pause, resume, stop and destroy to the web view.
 */
package com.obrenia.yongpai.activity.readnewspaper;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.seldenia.iluqiao.R;

public class NewspaperBrowseActivity extends BaseActivity {
    private ProgressBar progressBar;
    private CommonWebView webView;
    private LinearLayout webViewParent;
    private FrameLayout fullscreenContainer;
    /**
     * Starts as an empty NewspaperInfo and is replaced in onCreate by the intent extra; its
     * getMap() supplies paperid and title.
     */
    private NewspaperInfo newspaperInfo = new NewspaperInfo();

    private void initViews() {
        fullscreenContainer = (FrameLayout) findViewById(R.id.fullscreen_video);
        webViewParent = (LinearLayout) findViewById(R.id.ll_parent_webview);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        webView = (CommonWebView) findViewById(R.id.webview_news);

        webView.iniWebView(new CommonWebViewListener() {
            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void onPageFinished() {
            }

            @Override
            public void onProgressChanged(int progress) {
                // For example, 40 shows the bar if it was hidden and sets it to 40, and 100 hides
                // it again, so the bar is visible while a page loads.
                if (progress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onPageError() {
                // Replaces the failed page with the error page bundled in the app's assets.
                webView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void setScreenOrientation(int iFlag) {
                doSetScreenOrientation(iFlag);
            }
        });

        // Hands the web view the fullscreen_video container, which pairs with inCustomView and
        // hideCustomView in onKeyDown.
        webView.setFullScreenvideo(fullscreenContainer);

        webView.loadUrl("http://api.newsportal.example/news/get_paper_detail_html?paperid=" + newspaperInfo.getMap().get("paperid"));
    }

    @Override
    protected String initTitleCenterString() {
        return (String) newspaperInfo.getMap().get("title");
    }

    @Override
    protected View initTitleLeftButton() {

        ImageView button = new ImageView(this);
        // bCommonFlag picks between back_white_n and detail_back_n; onCreate sets it to false.
        if (bCommonFlag) {
            button.setImageResource(R.drawable.back_white_n);
        } else {
            button.setImageResource(R.drawable.detail_back_n);
        }
        button.setScaleType(ImageView.ScaleType.CENTER);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through page history first and closes the activity only when there is
                // no history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        return button;
    }

    @Override
    protected View initTitleRightButton() {
        ImageView imageView = new ImageView(this);
        if (bCommonFlag) {
            imageView.setImageResource(R.drawable.sh_close);
        } else {
            imageView.setImageResource(R.drawable.sh_close_grey);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return imageView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newspaperInfo = (NewspaperInfo) getIntent().getExtras().get("newpaperbrowse");
        this.bCommonFlag = false;
        setContentView(R.layout.activity_newspaper_browse);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The order matters: a fullscreen custom view is dismissed first, then page history is
        // walked, and only after both does the key reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.inCustomView()) {
            webView.hideCustomView();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Detaches the web view from webViewParent before destroying it, so the destroyed view
            // is no longer in the view tree.
            webViewParent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Halts any load still in progress once the activity is no longer visible.
        webView.stopLoading();
    }
}
