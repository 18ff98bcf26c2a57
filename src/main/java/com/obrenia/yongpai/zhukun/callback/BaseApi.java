/*
 * Base class for the HTTP API classes. Each instance builds its own HttpUtils client, and
 * subclasses read the stored login state from it to attach to requests.
 */
package com.obrenia.yongpai.zhukun.callback;

import android.content.Context;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.HttpUtils;

public class BaseApi {
    protected PreferenceStore prefs; // 参数设置

    protected Context context;
    protected HttpUtils http;

    public BaseApi(Context context) {
        // Uses an 8000 ms connection timeout, with the AppUtil.buildSystemInfo string as the user
        // agent.
        this.http = new HttpUtils(8000, AppUtil.buildSystemInfo(context));// 连接时间
        prefs = PreferenceStore.getInstance(context);
        this.context = context;
    }

    protected String getDeviceId() {
        return AppUtil.getDeviceId(context);
    }

    protected String getToken() {
        // Each getter returns "" when the key was never stored, so requests carry an empty value
        // rather than null.
        return prefs.getString("token", "");
    }

    protected String getUserId() {
        return prefs.getString("user_id", "");
    }

    protected String getCardNo() {
        return prefs.getString("gbxx_card_no", "");
    }
}
