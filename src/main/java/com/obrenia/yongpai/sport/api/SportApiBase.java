/*
 * Gives each sport API subclass the one shared HTTP client from SportApiHelper and the app's
 * preference store, both set when the object is constructed.
 */
package com.obrenia.yongpai.sport.api;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.PreferenceStore;

public abstract class SportApiBase {

    /**
     * 网络请求
     */
    protected NetworkHttpUtils client = SportApiHelper.getSharedClient();

    /**
     * 配置信息
     */
    protected PreferenceStore prefs = PreferenceStore.getInstance(AppApplication.getContext());


}
