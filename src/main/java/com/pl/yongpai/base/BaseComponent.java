/*
 * Base for helpers that need a context. The constructor wraps ServiceFactory's HTTP client in a
 * RequestSender, sets its user agent from AppUtil's system info, and keeps the PreferenceStore
 * instance as utils.
 */
package com.pl.yongpai.base;

import android.content.Context;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.pl.framework.ServiceFactory;
import com.pl.yongpai.callback.RequestSender;

public class BaseComponent {
    protected Context context;
    protected RequestSender requestSender;
    protected PreferenceStore utils;

    public BaseComponent(Context context) {
        this.context = context;
        this.requestSender = new RequestSender(this.context, ServiceFactory.getHttpClient());
        this.utils = PreferenceStore.getInstance(context);
        this.requestSender.setUserAgent(AppUtil.buildSystemInfo(context));
    }
}
