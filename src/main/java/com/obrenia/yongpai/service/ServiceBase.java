/*
 * Gives subclasses a shared set of helpers, all built from the application context in the
 * constructor: an HTTP client, Gson, the account database and PreferenceStore. The two static
 * constants name POST and GET for subclass requests.
 */
package com.obrenia.yongpai.service;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class ServiceBase {
    public ServiceBase() {
        // Subclass constructor bodies run after this one, so they may replace any of these fields,
        // as ActionReporter does with context.
        context = AppApplication.getContext();
        http = HttpHelper.getHttpUtils();
        gson = new Gson();
        db = DbUtilsProvider.getAccountDb(context);
        cache = PreferenceStore.getInstance(context);
    }

    public static final HttpRequest.HttpMethod postMethod = HttpRequest.HttpMethod.POST;
    public static final HttpRequest.HttpMethod getMethod = HttpRequest.HttpMethod.GET;

    protected Gson gson;
    protected Context context;
    protected HttpUtils http;
    protected DbUtils db;
    protected PreferenceStore cache;
}
