/*
 * Sends one ad event report as a POST carrying the ad id, event type, user id and device id. The
 * parameters are logged at warning level first. No response callback is passed, so the caller
 * learns of neither success nor failure.
 */
package com.obrenia.yongpai.api;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告报告
 */
public final class AdReporter {
    /**
     * 汇报广告
     *
     * @param adid     广告编号
     * @param type     汇报类型
     * @param userId   用户编号
     * @param deviceId 设备编号
     */
    public static void report(String adid, String type,
                              String userId, String deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("adid", adid);
        params.put("type", type);
        params.put("userId", userId);
        params.put("deviceId", deviceId);

        LogUtils.w(params.toString());

        HttpUtils http = HttpHelper.getHttpUtils();
        // The user agent is set on the HttpUtils returned by HttpHelper before sending, so this
        // request carries the system info built from the application context.
        http.configUserAgent(AppUtil.buildSystemInfo(AppApplication.getContext()));
        http.send(HttpRequest.HttpMethod.POST,
                "",
                HttpHelper.createBodyParams(params),
                null);
    }
}
