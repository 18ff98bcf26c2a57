/*
 * Shared base for API classes that post to the server. The constructor gathers the account
 * database, the preference store, the HttpUtils from HttpHelper and the context. The helpers read
 * the device id, token and user id that subclasses put into request parameters.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;

public abstract class BaseApi {
    protected DbUtils db;
    protected PreferenceStore prefs;
    protected HttpUtils http;
    protected Context context;

    public BaseApi(Context context) {
        this.db = DbUtilsProvider.getAccountDb(context);
        this.prefs = PreferenceStore.getInstance(context);
        this.http = HttpHelper.getHttpUtils();
        this.context = context;
    }

    /**
     * 获取应用标识
     *
     * @return 应用标识
     */
    protected String getAppId() {
        return AppUtil.getDeviceId(context);
    }

    /**
     * 获取用户身份令牌
     *
     * @return 身份令牌
     */
    protected String getToken() {
        // Returns "" rather than null when no token is stored, so the parameter key is still sent
        // before login.
        return prefs.getString("token", "");
    }

    /**
     * 获取用户编号
     *
     * @return 用户编号
     */
    protected String getUserId() {
        return prefs.getString("user_id", "");
    }
}
