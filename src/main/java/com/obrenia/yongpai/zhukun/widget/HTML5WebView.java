/*
 * The constructor puts this view into its own FrameLayout, beside a hidden container for
 * full-screen video. Callers add getLayout() to their UI, not this view. onShowCustomView swaps
 * the container in and hideCustomView swaps it back. canHandleBack and handleBack decide what Back
 * does from whether customView is set.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A web view for pages with HTML5 video: a video switched to full screen is shown over the page
 * in the same layout, and Back leaves full screen before it goes back in the page history.
 */
public class HTML5WebView extends WebView {
    private final FrameLayout layout;
    private final FrameLayout customViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public HTML5WebView(Context context) {
        super(context);
        layout = new FrameLayout(context);
        customViewContainer = new FrameLayout(context);
        customViewContainer.setVisibility(View.GONE);
        // This view now has a parent, so it can't be added to another one. The container is added
        // second, so it draws above the page.
        layout.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(customViewContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one custom view at a time: a second request is refused at once by telling
                // its callback the view is hidden.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                customViewContainer.addView(view);
                customViewContainer.setVisibility(View.VISIBLE);
                HTML5WebView.this.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }

    public FrameLayout getLayout() {
        return layout;
    }

    /**
     * True when Back has something to do here, either leaving full screen or going back a page;
     * call handleBack only when this is true.
     */
    public boolean canHandleBack() {
        return customView != null || canGoBack();
    }

    public void handleBack() {
        if (customView != null) {
            hideCustomView();
        } else {
            goBack();
        }
    }

    private void hideCustomView() {
        // Repeated hides do nothing, so both Back and the chrome client may call this.
        if (customView == null) {
            return;
        }
        customViewContainer.removeView(customView);
        customViewContainer.setVisibility(View.GONE);
        customView = null;
        setVisibility(View.VISIBLE);
        // The callback is told last, after the page is visible again and customView is cleared.
        customViewCallback.onCustomViewHidden();
    }
}
