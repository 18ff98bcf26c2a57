/*
 * Single shared instance that sends an action name and extra text to AdReporter, together with the
 * stored user id and the device id.
 */
package com.obrenia.yongpai.service;

import android.content.Context;

import com.obrenia.yongpai.api.AdReporter;
import com.obrenia.yongpai.utils.AppUtil;

public class ActionReporter extends ServiceBase {

    private static ActionReporter instance;

    private ActionReporter(Context context) {
        // Replaces the application context set by the ServiceBase constructor with the context
        // passed to the first getInstance call.
        this.context = context;
    }

    public static ActionReporter getInstance(Context context) {
        // Later calls return the first instance and ignore their context argument.
        if (instance == null)
            instance = new ActionReporter(context);

        return instance;
    }

    public void report(String action, String extraInfo) {
        // The user id is null when none is stored under "user_id".
        AdReporter.report(action, extraInfo,
                cache.getString("user_id", null), AppUtil.getDeviceId(context));
    }
}
