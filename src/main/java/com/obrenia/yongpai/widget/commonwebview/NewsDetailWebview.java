/*
 * A WebView subclass that shows news article pages. Each constructor calls init, which reads an
 * autohide style attribute, registers a JavaScript bridge named "imagelistner", applies the
 * settings and installs a chrome client, a view client and a download listener. The view client
 * decides where each navigation goes: to the dialer, the in-app UrlRouter, a new
 * CommonWebViewActivity, or the current view. After a page finishes, it injects scripts that make
 * images with an xSrc attribute open an image viewer and that rewrite matching link hrefs. The
 * host supplies a progress listener through iniWebView and a FrameLayout through
 * setFullScreenvideo; without the FrameLayout, fullscreen custom views are never attached.
 */
package com.obrenia.yongpai.widget.commonwebview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ZoomButtonsController;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.bean.AppConf;
import com.obrenia.yongpai.utils.JsResourceInterceptor;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.UrlRouter;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.seldenia.iluqiao.R;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NewsDetailWebview extends WebView {

    /**
     * Only the starting value of m_autohide; init then replaces it with the styled attribute,
     * which also defaults to false.
     */
    private static final boolean DEFAULT_AUTOHIDE = false;
    /**
     * Host-supplied container that receives fullscreen custom views in doShowCustomView; when it
     * is null, no custom view is attached.
     */
    private FrameLayout m_fullscreenvideo;
    private Context m_context;
    /**
     * When true, a load error hides this view and a later error-free onPageFinished makes it
     * visible again.
     */
    private boolean m_autohide = DEFAULT_AUTOHIDE;
    /**
     * Set through iniWebView; receives progress, finish, error, link and orientation callbacks,
     * and every use is null-checked.
     */
    private CommonWebViewListener m_progresslistener;
    private CommonWebViewTitleReceiveListener m_titleReceiveListener;

    /**
     * Returned by the overridden getTitle and replaced with each title the page reports through
     * onReceivedTitle.
     */
    private String title = "甬派新闻";
    /**
     * Non-null only while a fullscreen view is attached to m_fullscreenvideo; inCustomView tests
     * it and doShowCustomView uses it to refuse a second view.
     */
    private View customView;

    /**
     * Each constructor calls init after the super constructor, so every inflation path gets the
     * same settings and clients; this one also passes privateBrowsing to the platform.
     */
    @TargetApi(11)
    public NewsDetailWebview(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        init(context, attrs, defStyle);
    }


    /**
     * The API 21 variant passes defStyleAttr to init as the default style, and defStyleRes reaches
     * only the super constructor.
     */
    @TargetApi(21)
    public NewsDetailWebview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    public NewsDetailWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public NewsDetailWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NewsDetailWebview(Context context) {
        super(context);
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attribute, int defStyle) {
        m_context = context;
        // Index 0 of the CommonWebView styleable is read as the autohide flag, defaulting to false
        // when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attribute, R.styleable.CommonWebView, defStyle, 0);
        m_autohide = typedArray.getBoolean(0, false);
        // A TypedArray is a shared resource and has to be recycled once its value has been read.
        typedArray.recycle();

        // The name "imagelistner" must match window.imagelistner in the script built by
        // addImageClickListner, so rename both together.
        this.addJavascriptInterface(new JavascriptInterface(m_context), "imagelistner");

        setVerticalScrollbarOverlay(false);
        iniWebSettings();
        //字体大小
        int fontSize = PreferenceStore.getInstance(m_context).getInt("fontSize", 100);
        if (Build.VERSION.SDK_INT >= 14)
            this.getSettings()
                    .setTextZoom(fontSize);

        // The clients are installed after all settings are applied, so they handle the first load
        // with the final configuration.
        setWebChromeClient(x5Client);
        setWebViewClient(webViewClient);
        setDownloadListener(downloadListener);
    }

    private void iniWebSettings() {
        getSettings().setJavaScriptEnabled(true);

        getSettings().setDefaultTextEncodingName("utf-8");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources on API 21 and
            // later instead of blocking all of them.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        getSettings().setAppCacheEnabled(true);
        getSettings().setAppCachePath(this.getContext().getCacheDir().getAbsolutePath());
        // The cap is 8 * 1024 * 1024 = 8,388,608 bytes for the application cache in the app cache
        // directory.
        getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

        // 缓存模式
        getSettings().setDatabaseEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setDatabasePath(this.getContext().getDatabasePath("database").getAbsolutePath());

        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);

        // 自动打开窗口
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setGeolocationEnabled(true);
        getSettings().setGeolocationDatabasePath(this.getContext().getCacheDir().getAbsolutePath());
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // On API 19 and later, network images start blocked so text renders first;
            // onPageFinished unblocks them for every load.
            getSettings().setBlockNetworkImage(true);
        }

        getSettings().setPluginState(WebSettings.PluginState.ON); //开启插件  
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);

        // 设置显示缩放
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);

        // API 11以上 隐藏缩放按钮
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and later, built-in zoom still works by gesture, but the on-screen zoom
            // buttons are hidden.
            getSettings().setDisplayZoomControls(false);
        }
        // API 11以下
        else {
            try {
                // 通过反射隐藏缩放按钮
                Method m = WebView.class.getMethod("getZoomButtonsController");
                ZoomButtonsController zbc = (ZoomButtonsController) m.invoke(this, true);
                zbc.getZoomControls().setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 获取焦点
        this.requestFocusFromTouch();

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Stores the listener that every client callback forwards to; set it before loading so no
     * events are missed.
     */
    public void iniWebView(CommonWebViewListener _progresslistener) {
        m_progresslistener = _progresslistener;
    }

    public void setAutohide(boolean autohide) {
        // The comparison only skips assigning an equal value; the effect is the same as a plain
        // assignment.
        if (m_autohide != autohide)
            m_autohide = autohide;
    }

    public boolean isAutohide() {
        return m_autohide;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Overrides WebView.getTitle to return the stored field, which holds the default until the
     * first onReceivedTitle.
     */
    @Override
    public String getTitle() {
        return this.title;
    }

    /**
     * 给页面中的图片添加点击回调，并收集所有图片的url列表供大图展示使用
     * 需在onPageFinished中调用，否则获取不到页面中的标签
     */
    private void addImageClickListner() {

        // The script first builds a JSON string from the xSrc attributes in document order and
        // skips images without one; for example, two images with xSrc a.jpg and b.jpg yield {
        // "urls" : [{"url":"a.jpg"},{"url":"b.jpg"}]}. It then gives each such image a click
        // handler that copies xSrc into src and passes the list and its own src to openImage.
        String js = "javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "var urls = \"{ \\\"urls\\\" : [\";"
                + "var isfirst = true;"
                + "for(var i=0;i<objs.length;i++) " +
                " { "
                + " if(!objs[i].getAttribute(\"xSrc\")) continue;"  //跳过没有xSrc属性的图片
                + "if(isfirst) "
                + " {isfirst = false;"
                + "urls = urls + \"{\\\"url\\\":\\\"\" + objs[i].getAttribute(\"xSrc\") + \"\\\"}\" ;} else {"
                + "urls = urls + \",{\\\"url\\\":\\\"\" + objs[i].getAttribute(\"xSrc\") + \"\\\"}\" ;}"
                + "}"
                + "urls = urls + \"]}\"    ;"
                + "for(var i=0;i<objs.length;i++)  "
                + " { "
                + " if(!objs[i].getAttribute(\"xSrc\")) continue;"   //跳过没有xSrc属性的图片
                + "    objs[i].onclick=function()  "
                + "     { "
                + "         var src=this.getAttribute(\"xSrc\");"
                + "       if(src) this.setAttribute(\"src\",src);"
                + "       window.imagelistner.openImage(urls, this.src);  "
                + "     }  "
                + " }"
                + "})()";

        // A javascript: URL runs the script inside the current document instead of navigating away
        // from it.
        this.loadUrl(js);


    }

    private WebViewClient webViewClient = new WebViewClient() {
        // Set by the first error of a load; while it is true, onPageFinished skips its success
        // work and later errors do not call onPageError again.
        boolean bReceivedError = false;
        // Maps each failing URL to an expiry time in milliseconds (failure time + 500); a page
        // start for a URL still in the map keeps the error flag set.
        Map<String, Long> urlMap = new HashMap<>();

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                m_context.startActivity(intent);
            } else {
                // A hit-test type other than 0 (UNKNOWN_TYPE) means the navigation came from a
                // tapped element. Such links go to UrlRouter first; otherwise http and https links
                // open in a new CommonWebViewActivity, and other schemes are dropped.
                HitTestResult result = view.getHitTestResult();
                if (result != null && result.getType() != 0) {
                    if (!new UrlRouter(m_context).handleUrl(url)) {
                        if (!TextUtils.isEmpty(url)
                                && (url.startsWith("http://") || url.startsWith("https://"))) {
                            if (m_progresslistener != null) {
                                m_progresslistener.shouldOverrideUrlLoading(url);
                            }
                            CommonWebViewActivity.startActivity(m_context, url, "", "");

                        }
                    }
                } else {
                    // Navigations without a tapped element, such as redirects or script changes,
                    // load in place only for file URLs opened from a file page, any URL starting
                    // with "http" (which covers https) or "yongpai", and only when UrlRouter does
                    // not handle them.
                    if (!TextUtils.isEmpty(url) && ((url.startsWith("file") && view.getUrl() != null
                            && view.getUrl().startsWith("file")) || url.startsWith("http")
                            || url.startsWith("yongpai"))) {
                        if (!new UrlRouter(m_context).handleUrl(url))
                            view.loadUrl(url);
                    }
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (Build.VERSION.SDK_INT >= 19) {
                webView.getSettings().setBlockNetworkImage(false);
            }
            // After an error, the image hook, the autohide reveal and onPageFinished are skipped,
            // but the link rewrite below still runs.
            if (!bReceivedError) {
                if (m_autohide)
                    webView.setVisibility(View.VISIBLE);
                addImageClickListner();
                if (m_progresslistener != null)
                    m_progresslistener.onPageFinished();
            }

            // 用JS把页面中指向mlink的超链接替换为yongpai://app，使其跳转到APP内
            AppConf appConf = AppApplication.confApp;


            String mlinUrl = "";
            // The mlink prefix comes from the app's base config, and the fixed URL is used when
            // the config, its base JSON or its mlink is missing.
            if (null != appConf && null != appConf.getBaseConfJson()) {
                if (!TextUtils.isEmpty(appConf.getBaseConfJson().getMlink())) {
                    mlinUrl = appConf.getBaseConfJson().getMlink();
                } else {
                    mlinUrl = "https://APP_ID.mlinks.cc/LINK_ID";
                }
            } else {
                mlinUrl = "https://APP_ID.mlinks.cc/LINK_ID";
            }
            String func = "";
            func = func + "var aLink = document.getElementsByTagName(\"a\");";
            func = func + "if(aLink.length>0){";
            func = func + "for(i=0;i<aLink.length;i++){";
            func = func + "if(!aLink[i].getAttribute(\"href\")) continue;";
            func = func + "aLink[i].setAttribute(\"href\",aLink[i].getAttribute(\"href\").replace(\"" + mlinUrl + "\",\"yongpai://app\"));";
            func = func + "}}";

            NewsDetailWebview.this.loadUrl("javascript:" + func);


            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // Expired entries are removed first so an old failure does not keep the flag set. For
            // example, a failure at t=1000 stores 1500: a restart of that URL at t=1300 keeps
            // bReceivedError true, and one at t=1600 clears it.
            clearTimeoutInfo();
            if (!urlMap.containsKey(s))
                bReceivedError = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only the first error of a load notifies the listener, because one page can report
            // several failed resources.
            if (!bReceivedError) {
                bReceivedError = true;
                if (m_progresslistener != null)
                    m_progresslistener.onPageError();
            }
            if (m_autohide) {
                view.setVisibility(View.GONE);
            }
            urlMap.put(failingUrl, new Date().getTime() + 500);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the request with no prompt to the user.
            handler.cancel();
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @RequiresApi(api = 21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // The API 21 overload delegates to the string version so both paths use the same
            // routing.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @RequiresApi(api = 21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String tmpUrl = request.getUrl().toString();
            // A request whose URL starts with this prefix gets an empty text/plain response
            // instead of a network fetch; if building that response throws, handling falls through
            // to the interceptor below.
            if (tmpUrl != null && tmpUrl.startsWith("http://wap.zjtoolbarc60.10086.cn")) {
                try {
                    ByteArrayInputStream ins = new ByteArrayInputStream("".getBytes("UTF-8"));
                    return new WebResourceResponse("text/plain", "utf-8", ins);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // JsResourceInterceptor gets the next chance, and null from it means the default
            // WebView network loading is used.
            WebResourceResponse _webResourceResponse = JsResourceInterceptor.interceptRequest(view, request, m_context);
            if (_webResourceResponse == null) {
                _webResourceResponse = super.shouldInterceptRequest(view, request);
            }
            return _webResourceResponse;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // Same filtering as the API 21 overload, for platforms that call the string form of
            // this method.
            if (url != null && url.startsWith("http://wap.zjtoolbarc60.10086.cn")) {
                try {
                    ByteArrayInputStream ins = new ByteArrayInputStream("".getBytes("UTF-8"));
                    return new WebResourceResponse("text/plain", "utf-8", ins);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            WebResourceResponse _webResourceResponse = JsResourceInterceptor.interceptRequest(view, url, m_context);
            if (_webResourceResponse == null) {
                _webResourceResponse = super.shouldInterceptRequest(view, url);
            }
            return _webResourceResponse;
        }

        // 移除已过期的出错url记录
        private void clearTimeoutInfo() {
            // Removing through the iterator allows deletion during the loop without a
            // ConcurrentModificationException.
            Iterator<String> iterator = urlMap.keySet().iterator();
            while (iterator.hasNext()) {
                if (urlMap.get(iterator.next()) < new Date().getTime())
                    iterator.remove();
            }
        }
    };

    public boolean inCustomView() {
        return (customView != null);
    }

    /**
     * Routes through the chrome client so that both doHideCustomView and the superclass hide logic
     * run.
     */
    public void hideCustomView() {
        x5Client.onHideCustomView();
    }

    private WebChromeClient x5Client = new WebChromeClient() {

        private View videoloading;

        @Override
        public View getVideoLoadingProgressView() {// 视频加载内容
            // The progress view is inflated once on first request and the same instance is
            // returned afterwards.
            if (videoloading == null) {
                videoloading = LayoutInflater.from(m_context).inflate(
                        R.layout.video_loading_progress, null);
            }
            return videoloading;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            final String requestOrigin = origin;
            final GeolocationPermissions.Callback permissionCallback = callback;
            // OK grants the location request, while Cancel or dismissing the dialog denies it;
            // retain is false, so the answer is not remembered and the next request prompts again.
            new AlertDialog.Builder(m_context)
                    .setMessage(requestOrigin + " 请求获取您的位置信息")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionCallback.invoke(requestOrigin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionCallback.invoke(requestOrigin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            permissionCallback.invoke(requestOrigin, false, false);
                        }
                    })
                    .show();
        }

        @Override
        public void onHideCustomView() {
            doHideCustomView();
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            if (m_progresslistener != null) {
                m_progresslistener.onProgressChanged(progress);
            }
            super.onProgressChanged(webView, progress);
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
            super.onReceivedIcon(webView, bitmap);
            if (m_titleReceiveListener != null) {
                m_titleReceiveListener.onReceivedIcon(bitmap);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            // Stores the page title so getTitle returns it, then forwards it to the title listener
            // if one is set.
            setTitle(s);
            if (m_titleReceiveListener != null) {
                m_titleReceiveListener.onReceivedTitle(s);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            doShowCustomView(view, callback);
            super.onShowCustomView(view, callback);
        }
    };

    public FrameLayout getFullScreenvideo() {
        return m_fullscreenvideo;
    }

    public void setFullScreenvideo(FrameLayout fullscreenvideo) {
        m_fullscreenvideo = fullscreenvideo;
    }

    public void setOnTitleReceiveListener(
            CommonWebViewTitleReceiveListener titleReceiveListener) {
        m_titleReceiveListener = titleReceiveListener;
    }

    /**
     * Passes 1 to setScreenOrientation, then removes an attached fullscreen view, hides the
     * container, notifies the stored callback and shows this view again; with nothing attached,
     * only the orientation call happens.
     */
    private void doHideCustomView() {
        if (m_progresslistener != null) {
            m_progresslistener.setScreenOrientation(1);
        }

        if (customView != null) {
            if (customView != null) {
                customView.setVisibility(GONE);
                if (m_fullscreenvideo != null)
                    m_fullscreenvideo.removeView(customView);
                customView = null;
            }
            if (m_fullscreenvideo != null) {
                m_fullscreenvideo.setVisibility(GONE);
            }
            if (customViewCallback != null)
                customViewCallback.onCustomViewHidden();

            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback for the currently attached fullscreen view, notified in doHideCustomView when that
     * view is taken down.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Passes 0 to setScreenOrientation and hides this view. If a custom view is already shown, the
     * new one is refused at once through its callback; otherwise it is attached only when
     * m_fullscreenvideo is set.
     */
    private void doShowCustomView(View view,
                                  WebChromeClient.CustomViewCallback callback) {
        if (m_progresslistener != null) {
            m_progresslistener.setScreenOrientation(0);
        }
        setVisibility(View.GONE);
        if (customView != null) {
            callback.onCustomViewHidden();
        } else if (m_fullscreenvideo != null) {
            m_fullscreenvideo.addView(view);
            customView = view;
            customViewCallback = callback;
            m_fullscreenvideo.setVisibility(View.VISIBLE);
        }
    }

    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // A download is handed off as an ACTION_VIEW intent for its URL; if no activity can
            // handle it, the exception is logged and nothing is downloaded.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                m_context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    public void doPause() {
        // API 11 and later call onPause directly, while older versions look it up reflectively and
        // only log failures; doResume mirrors this for onResume.
        if (Build.VERSION.SDK_INT >= 11)
            onPause();
        else {
            try {
                Method m = this.getClass().getMethod("onPause");
                m.invoke(this, (Object[]) null);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void doResume() {
        if (Build.VERSION.SDK_INT >= 11)
            onResume();
        else {
            try {
                Method m = this.getClass().getMethod("onResume");
                m.invoke(this, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }


    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String json, String curSrc) {
            Intent intent = new Intent();
            intent.putExtra("json", json);
            intent.putExtra("curimg", curSrc);
            intent.setClass(context, ShowWebImageActivity.class);
            context.startActivity(intent);
        }

    }
}
