/*
 * Wraps the xUtils HttpUtils client so that each download, send and sendSync call first checks
 * connectivity through AppUtil, using the application context. When the device is connected, the
 * call goes to the library unchanged. When it is not, the asynchronous calls report a
 * NetWorkBreakException to the callback at once, and the synchronous call throws it.
 */
package com.obrenia.yongpai.sport.api;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.AppUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class NetworkHttpUtils extends HttpUtils {
    public NetworkHttpUtils() {
        super();
    }

    public NetworkHttpUtils(int connTimeout, String userAgent) {
        super(connTimeout, userAgent);
    }

    /**
     * 检查网络是否连接
     */
    private boolean isNetworkAvailable() {
        return AppUtil.isNetworkAvailable(AppApplication.getContext());
    }

    @Override
    public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target, RequestParams params,
                                      boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        if (isNetworkAvailable()) {
            return super.download(method, url, target, params, autoResume, autoRename, callBack);
        } else {
            // The callback's onFailure runs right here on the calling thread, before this method
            // returns, not later from the library's worker.
            callBack.onFailure(new NetWorkBreakException(), "网络连接失败，请检查网络");
            // No handler exists when offline, so callers must accept a null return; none of the
            // SportApiClient methods keep the handler.
            return null;
        }
    }

    @Override
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        if (isNetworkAvailable()) {
            return super.send(method, url, params, callBack);
        } else {
            callBack.onFailure(new NetWorkBreakException(), "网络连接失败，请检查网络");
            return null;
        }
    }

    @Override
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        if (isNetworkAvailable()) {
            return super.sendSync(method, url, params);
        } else {
            // A synchronous caller has no callback, so the offline case surfaces as this
            // HttpException subtype thrown to the caller.
            throw new NetWorkBreakException("网络连接失败，请检查网络");
        }
    }
}
