/*
 * Holds the single lazily built HTTP client shared by every SportApiBase subclass, and converts
 * parameter maps into xUtils RequestParams. getSharedClient is synchronized, so concurrent first
 * calls still create only one instance and apply the retry, timeout and thread-pool settings once.
 * toBodyParams and toQueryParams differ only in whether values go into the form body or the query
 * string.
 */
package com.obrenia.yongpai.sport.api;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.AppUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

public class SportApiHelper {

    private static NetworkHttpUtils client;

    /**
     * 网络请求客户端
     */
    public synchronized static NetworkHttpUtils getSharedClient() {
        if (client == null) {
            // The user agent string is built from system information through AppUtil, using the
            // application context.
            String userAgent = AppUtil.buildSystemInfo(AppApplication.getContext());
            client = new NetworkHttpUtils(8*1000, userAgent);

            // 请求重试次数
            client.configRequestRetryCount(2);
            // 连接超时时间
            client.configTimeout(5 * 1000);
            // 响应超时时间
            client.configSoTimeout(5 * 1000);
            // 请求线程池大小
            client.configRequestThreadPoolSize(5);
        }
        return client;
    }

    /**
     * Each value is sent as its toString text in UTF-8. Null values are skipped, and a null map
     * gives empty params. HashMap order decides the order of the parameters.
     */
    public static RequestParams toBodyParams(Map<String, Object> params) {
        RequestParams requestParams = new RequestParams("UTF-8");
        if (params != null) {
            for (String key : params.keySet()) {
                Object object = params.get(key);
                if (object != null) {
                    requestParams.addBodyParameter(key, object.toString());
                }
            }
        }
        return requestParams;
    }

    public static RequestParams toQueryParams(Map<String, Object> params) {
        RequestParams requestParams = new RequestParams("UTF-8");
        if (params != null) {
            for (String key : params.keySet()) {
                Object object = params.get(key);
                if (object != null) {
                    requestParams.addQueryStringParameter(key, object.toString());
                }
            }
        }
        return requestParams;
    }
}
