/*
 * Abstract base for request classes. The constructor wraps ServiceFactory's HTTP client in a
 * RequestSender and sets its user agent from system info, so subclasses can send through it.
 */
package com.pl.yongpai.base;

import android.content.Context;

import com.obrenia.yongpai.utils.AppUtil;
import com.pl.framework.ServiceFactory;
import com.pl.yongpai.callback.RequestSender;

public abstract class BaseRequester {
    protected Context context;
    protected RequestSender requestSender;

    public BaseRequester(Context context) {
        this.context = context;
        this.requestSender = new RequestSender(context, ServiceFactory.getHttpClient());
        this.requestSender.setUserAgent(AppUtil.buildSystemInfo(context));
    }
}
