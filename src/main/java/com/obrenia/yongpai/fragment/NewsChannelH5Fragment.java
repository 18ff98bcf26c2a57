/*
 * Shows one news channel page in a pull-to-refresh WebView and answers requests from the page's
 * JavaScript bridge. onCreateView reads url, title and type from the arguments, and initViews
 * turns them into one of three loads: inline HTML from preferences, a news-detail address built
 * from a bare id, or a web address loaded through JSBridge. jsHandler dispatches request messages
 * by their what code and sends each reply with JSBridge.callAPICallback, together with the
 * original request object. A user-info request made while logged out is parked in pendingRequest
 * and the login screen is opened. When that screen returns result code 1214, onActivityResult
 * replays the request as message 101.
 */
package com.obrenia.yongpai.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.htwater.cy.jsbridge.JSBridge;
import com.htwater.cy.jsbridge.JSBridgeCallback;
import com.htwater.cy.jsbridge.JSBridgeHandler;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewTitleReceiveListener;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.share.ShareDialog;
import com.lidroid.xutils.ViewUtils;
import com.seldenia.iluqiao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class NewsChannelH5Fragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;

    private FrameLayout fullscreenVideoView;
    private LinearLayout webViewContainer;
    private CommonWebView webView;
    private ProgressBar progressBar;
    private String url = null;
    private String title = null;
    private String type = null;
    private String newsId = "";

    private boolean newsIdMode = false;
    private boolean urlOverridden;

    private JSONObject pendingRequest;
    private JSBridge jsBridge;
    /**
     * msg.obj carries the page's request, and every reply goes back paired with that same object.
     */
    private Handler jsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100://获取系统信息
                    JSONObject data = (JSONObject) msg.obj;
                    JSONObject ret;
                    JSONObject dataInfo = new JSONObject();
                    // Any failure while collecting the fields ends in an error result with code
                    // "101", so the page still gets an answer.
                    try {
                        // 系统：Android  system
                        dataInfo.put("system", "Android");
                        // 系统版本  sysversion
                        dataInfo.put("sysversion", Build.VERSION.RELEASE);
                        // 型号  model
                        dataInfo.put("model", Build.MODEL);
                        // 软件版本  version
                        dataInfo.put("version", AppUtil.getAppVersionName(getActivity().getApplicationContext()));
                        // 软件版本号  build
                        dataInfo.put("build", AppUtil.getAppVersionCode(getActivity().getApplicationContext()));
                        // 设备标识  deviceid
                        dataInfo.put("deviceid", AppUtil.getDeviceId(getActivity().getApplicationContext()));

                        // 业务处理代码完成后需要调用putSuccessRet方法包装返回内容，返回结果是调用下列方法的前提条件
                        ret = JSBridge.putSuccessRet(dataInfo);
                    } catch (Exception ex) {
                        Log.e("ComWeb_hdl_1", ex.getMessage());
                        ret = JSBridge.putErrorRet("101", "出现错误");
                    }
                    JSBridge.callAPICallback(webView, data, ret);
                    break;
                case 101://获取用户信息
                    // User data is handed out only when the shown page's scheme and host match
                    // url; otherwise the request gets the same "101" error.
                    if (!isTrustedPage()) {
                        JSBridge.callAPICallback(webView, (JSONObject) msg.obj, JSBridge.putErrorRet("101", "出现错误"));
                        break;
                    }
                    if (prefs.getBoolean("isLogined", false)) {
                        JSONObject data2 = (JSONObject) msg.obj;
                        JSONObject ret2;
                        JSONObject userInfo = new JSONObject();
                        try {
                            // userid
                            userInfo.put("userid", prefs.getString("user_id", ""));
                            // nickname  昵称
                            userInfo.put("nickname", prefs.getString("user_nickname", ""));
                            // icon  头像url
                            userInfo.put("icon", prefs.getString("user_image_url", ""));
                            // token
                            userInfo.put("token", prefs.getString("token", ""));

                            // 业务处理代码完成后需要调用putSuccessRet方法包装返回内容，返回结果是调用下列方法的前提条件
                            ret2 = JSBridge.putSuccessRet(userInfo);
                        } catch (Exception ex) {
                            Log.e("ComWeb_hdl_2", ex.getMessage());
                            ret2 = JSBridge.putErrorRet("101", "出现错误");
                        }
                        JSBridge.callAPICallback(webView, data2, ret2);
                    } else {
                        // Kept so onActivityResult can replay it as message 101 after login; a
                        // newer request overwrites an older one, so only the last is answered.
                        pendingRequest = (JSONObject) msg.obj;
                        openLoginActivity();
                    }
                    break;
                case 102://打开登录页面
                    // Parked like the logged-out branch of case 101, so a finished login answers
                    // it with user info through that replay.
                    pendingRequest = (JSONObject) msg.obj;
                    openLoginActivity();
                    break;
            }
        }
    };

    /**
     * The host must match ignoring case and the scheme must match exactly, so an https page on
     * url's host passes while the same host over http fails. It also fails when url is empty, when
     * no page is loaded yet, and on the local error page, which has no host. In news-id mode url
     * already holds the rewritten detail address when this runs.
     */
    private boolean isTrustedPage() {
        if (webView == null || TextUtils.isEmpty(url) || webView.getUrl() == null) {
            return false;
        }
        Uri origin = Uri.parse(url);
        Uri page = Uri.parse(webView.getUrl());
        return origin.getHost() != null && origin.getHost().equalsIgnoreCase(page.getHost())
                && TextUtils.equals(origin.getScheme(), page.getScheme());
    }

    /**
     * The result of request 1213 is read in onActivityResult.
     */
    private void openLoginActivity() {
        Intent intent = new Intent(getActivity(), MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity",true);
        ToastUtil.showToast(getActivity(), "请您先登录");
        startActivityForResult(intent, 1213);
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        fullscreenVideoView = (FrameLayout) rootView.findViewById(R.id.fullscreen_video);
        webViewContainer = (LinearLayout) rootView.findViewById(R.id.ll_parent_webview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        webView = (CommonWebView) rootView.findViewById(R.id.webview_news);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // After onPageError the WebView shows the bundled error page, where reload() would
                // only reload that page, so the original url is loaded again through the bridge.
                // Without a bridge (inline HTML mode) a refresh always reloads.
                if (jsBridge != null && url != null && "file:///android_asset/error.html".equals(webView.getUrl())) {
                    jsBridge.loadHTML(url);
                } else {
                    webView.reload();
                }
            }
        });

        webView.iniWebView(new CommonWebViewListener() {
            @Override
            public void onPageFinished() {
                refreshLayout.finishRefresh();

                if (jsBridge != null) {
                    // Tells the page's "nativeJSHandler" that loading finished; the page's reply
                    // is ignored.
                    JSONObject finished = JSBridge.putKeyValue(null, "data", "html is loaded.");

                    jsBridge.send("nativeJSHandler", finished, new JSBridgeCallback() {
                        @Override
                        public void callBack(JSONObject data) {

                        }
                    });
                }
                // Remeasures with unbounded width and height so the measured size follows the
                // loaded content.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                webView.measure(widthMeasureSpec, heightMeasureSpec);
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // A value below 100 shows the bar again if an earlier load hid it, so a reload or
                // a link shows progress from the start.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void setScreenOrientation(int screenOrientation) {
            }

            @Override
            public void onPageError() {
                refreshLayout.finishRefresh();
                // onRefresh checks for this page to decide whether to load url again.
                webView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void shouldOverrideUrlLoading(String url) {
                // Never cleared, so titles received after the first in-page navigation no longer
                // reach the share dialog.
                urlOverridden = true;
            }
        });

        webView.setOnTitleReceiveListener(new CommonWebViewTitleReceiveListener() {
            @Override
            public void onReceivedTitle(String title) {
                if (!urlOverridden) {
                    NewsChannelH5Fragment.this.title = title;
                    initShareHelper();
                }
            }

            @Override
            public void onReceivedIcon(Bitmap icon) {

            }
        });
        webView.setFullScreenvideo(fullscreenVideoView);

        // Types starting with "loadDataWithBaseURL" render inline HTML; only the "_jwhelp" variant
        // loads anything. This branch never creates jsBridge, so refresh uses reload and
        // onPageFinished sends no notification.
        if (!TextUtils.isEmpty(type) && type.startsWith("loadDataWithBaseURL")) {
            if ("loadDataWithBaseURL_jwhelp".equals(type)) {
                String html = "<html>" +
                        "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
                        "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\">" +
                        "<style>img{max-width:100%;}</style>" +
                        "<body>";
                // The wrapper adds a UTF-8 charset and a device-width viewport with zoom off, and
                // it caps images at the page width.
                html += prefs.getString("jwks_description", "");
                html += "</body></html>";
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            }

        } else {
            if (!TextUtils.isEmpty(type) && "ad".equals(type)) {
                if (url.startsWith("local")) {
                    url = url.substring(url.indexOf(":") + 1);
                    newsId = url;
                    newsIdMode = true;
                    url = "http://api.newsapp.example/news/get_news_detail_html?newsId=" + url;
                } else if (url.startsWith("www.")) {
                    url = "http://" + url;
                }
            } else {
                if (url.startsWith("www.")) {
                    url = "http://" + url;
                } else if (!url.startsWith("http")) {
                    newsId = url;
                    newsIdMode = true;
                    url = "http://api.newsapp.example/news/get_news_detail_html?newsId=" + url;
                }
            }

            // The handler given to init does nothing; jsBridge exists only in this branch, and the
            // page is loaded through it.
            jsBridge = new JSBridge(getActivity().getApplicationContext(), jsHandler, webView, "com.obrenia.yongpai.jsbridge.");
            jsBridge.init(this, new JSBridgeHandler() {
                @Override
                public void hanlder(JSONObject data, JSBridgeCallback callback) {
                }
            });
            jsBridge.loadHTML(url);
        }
    }

    private ShareDialog shareHelper;

    /**
     * Built once, from newsId, url and the first title received; later calls keep the existing
     * dialog.
     */
    private void initShareHelper() {
        if (shareHelper == null) {
            shareHelper = new ShareDialog(getActivity(), newsId, url, title, title);
        }
    }

    /**
     * 通过反射替换 WebView 内部 sConfigCallback 持有的 WindowManager
     *
     * @param manager 要设置的 WindowManager，可为 null
     */
    public void fixWebViewWindowManager(WindowManager manager) {
        try {
            // Follows WebView's private fields by reflection: the type of mWebViewCore, then its
            // mBrowserFrame, then the static sConfigCallback, whose mWindowManager is replaced. If
            // any link in this chain is absent, the exception is swallowed and nothing changes.
            Field sconfigcallback_field = WebView.class.getDeclaredField("mWebViewCore").getType()
                    .getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
            sconfigcallback_field.setAccessible(true);
            Object sconfigcallback = sconfigcallback_field.get(null);
            if (sconfigcallback != null) {
                Field windowmanager_field = sconfigcallback_field.getType().getDeclaredField("mWindowManager");
                windowmanager_field.setAccessible(true);
                windowmanager_field.set(sconfigcallback, manager);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch reads resultCode; 1214 re-posts pendingRequest as message 101, which runs the
        // user-info branch again.
        switch (resultCode) {
            case 1214:
                Message msg = new Message();
                msg.what = 101;
                msg.obj = pendingRequest;
                jsHandler.sendMessage(msg);
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so arguments are read and initViews runs only on the first call. The
        // arguments come first because initViews branches on url and type.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_channel_h5, container, false);
            ViewUtils.inject(this, rootView);
            fixWebViewWindowManager((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE));

            Bundle data = getArguments();
            if (data != null) {
                url = data.getString("url");
                title = data.getString("title");
                type = data.getString("type");
            }
            initViews();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pending bridge messages are dropped, and the handler is nulled before the WebView is
        // torn down, so none is handled afterwards.
        if (jsHandler != null) {
            jsHandler.removeCallbacksAndMessages(null);
            jsHandler = null;
        }
        if (webView != null) {
            try {
                // The WebView is detached from its container before destroy(); teardown errors are
                // only logged.
                webViewContainer.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception ex) {
                Log.e("ComWeb_onDestroy", ex.getMessage());
            }

        }
        // Clears the WindowManager that onCreateView set through reflection.
        fixWebViewWindowManager(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.doPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.doResume();
    }
}
