// Stand-in for the htwater JSBridge library (private, not served): a bridge between a WebView page and the app,
// over a JavaScript interface named "JSBridge" and JSON messages.
//  - page -> app API: JSBridge.callAPI(className, name, paramsJson) runs JSBAPI_<name>(params) on an instance of
//    <apiPackage><className> (a JSBridgeBase); callAPICallback answers with
//    JSBridge_callback(params.callbackId, result) in the page.
//  - page -> app message: JSBridge.send(dataJson, callbackId) goes to the JSBridgeHandler given to init; its
//    callback answers with JSBridge_callback(callbackId, result).
//  - app -> page message: send(handlerName, data, callback) runs JSBridge_receive(handlerName, data, callbackId) in
//    the page; the page answers with JSBridge.respond(callbackId, json), which reaches the callback.
// Results: putSuccessRet gives {"code":"0","data":...}, putErrorRet gives {"code":code,"msg":msg}.
package com.htwater.cy.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JSBridge {
    private final Context context;
    private final Handler handler;
    private final WebView webView;
    private final String apiPackage;
    private final Map<String, JSBridgeBase> apis = new HashMap<>();
    private final Map<String, JSBridgeCallback> pending = new HashMap<>();
    private JSBridgeHandler messageHandler;
    private int nextId;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public JSBridge(Context context, Handler handler, WebView webView, String apiPackage) {
        this.context = context;
        this.handler = handler;
        this.webView = webView;
        this.apiPackage = apiPackage;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PageInterface(), "JSBridge");
    }

    /** owner is the screen showing the page; handler receives the page's messages. */
    public void init(Object owner, JSBridgeHandler handler) {
        this.messageHandler = handler;
    }

    public void loadHTML(String url) {
        webView.loadUrl(url);
    }

    public void send(String handlerName, JSONObject data, JSBridgeCallback callback) {
        String id = "native_" + (++nextId);
        synchronized (pending) {
            pending.put(id, callback);
        }
        runInPage(webView, "JSBridge_receive(" + JSONObject.quote(handlerName) + "," + data + "," + JSONObject.quote(id) + ")");
    }

    public final class PageInterface {
        @JavascriptInterface
        public void callAPI(String className, String name, String paramsJson) {
            final JSONObject params = getJSONObject(paramsJson);
            try {
                JSBridgeBase api;
                synchronized (apis) {
                    api = apis.get(className);
                    if (api == null) {
                        api = (JSBridgeBase) Class.forName(apiPackage + className)
                                .getConstructor(Context.class, Handler.class, WebView.class)
                                .newInstance(context, handler, webView);
                        apis.put(className, api);
                    }
                }
                api.getClass().getMethod("JSBAPI_" + name, JSONObject.class).invoke(api, params);
            } catch (ReflectiveOperationException | ClassCastException e) {
                callAPICallback(webView, params, putErrorRet("404", "no API " + className + "." + name));
            }
        }

        @JavascriptInterface
        public void send(String dataJson, final String callbackId) {
            final JSONObject data = getJSONObject(dataJson);
            handler.post(() -> {
                if (messageHandler != null) {
                    messageHandler.hanlder(data, result -> runInPage(webView,
                            "JSBridge_callback(" + JSONObject.quote(callbackId) + "," + result + ")"));
                }
            });
        }

        @JavascriptInterface
        public void respond(String callbackId, String json) {
            final JSBridgeCallback callback;
            synchronized (pending) {
                callback = pending.remove(callbackId);
            }
            if (callback != null) {
                final JSONObject data = getJSONObject(json);
                handler.post(() -> callback.callBack(data));
            }
        }
    }

    private static void runInPage(final WebView webView, final String script) {
        webView.post(() -> webView.loadUrl("javascript:" + script));
    }

    public static void callAPICallback(WebView webView, JSONObject params, JSONObject result) {
        if (params != null && params.has("callbackId")) {
            runInPage(webView, "JSBridge_callback(" + JSONObject.quote(params.optString("callbackId")) + "," + result + ")");
        }
    }

    public static JSONObject putKeyValue(JSONObject json, String key, Object value) {
        JSONObject result = json == null ? new JSONObject() : json;
        try {
            result.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject putSuccessRet(JSONObject data) {
        return putKeyValue(putKeyValue(null, "code", "0"), "data", data);
    }

    public static JSONObject putErrorRet(String code, String msg) {
        return putKeyValue(putKeyValue(null, "code", code), "msg", msg);
    }

    public static JSONObject getJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static JSONObject getJSONObjectForKey(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }
}
