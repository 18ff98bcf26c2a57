/*
 * Base for the sport presenters, giving each one the Context, the account database from
 * DbUtilsProvider and an xUtils HttpUtils built with the app's system info.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;

public class SportPresenter {
    protected DbUtils dbUtils;
    protected HttpUtils httpUtils;

    protected Context context;

    public SportPresenter(Context context) {
        this.context = context;
        dbUtils = DbUtilsProvider.getAccountDb(context);
        httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(context));
    }

}
