package com.obrenia.yongpai.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

/**
 * Shared pieces of the xUtils requests: a client, and request parameters built from a map.
 */
public class HttpHelper {

    public static HttpUtils getHttpUtils() {
        return new HttpUtils();
    }

    /**
     * Every entry becomes a form field of the request body; a null value is sent as an empty field.
     */
    public static RequestParams createBodyParams(Map<String, ?> map) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return params;
    }

    /**
     * Every entry becomes a parameter of the query string.
     */
    public static RequestParams createQueryParams(Map<String, ?> map) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            params.addQueryStringParameter(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return params;
    }
}
