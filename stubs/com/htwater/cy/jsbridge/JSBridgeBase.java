// Stand-in for the htwater JSBridge library (private, not served): base of the app's API classes. Each public
// method JSBAPI_<name>(JSONObject) of a subclass is what a page reaches as JSBridge.callAPI("<Class>", "<name>", json).
package com.htwater.cy.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

public class JSBridgeBase {
    protected Context webViewContext;
    protected Handler mHandler;
    protected WebView webView;

    public JSBridgeBase(Context context, Handler handler, WebView webView) {
        this.webViewContext = context;
        this.mHandler = handler;
        this.webView = webView;
    }
}
