/*
 * Provides device and account details as strings through one lazily created shared instance. Every
 * getter reads from the application context: hardware fields come from Build, identifiers come
 * from AppUtil, and the account getters read a fresh AccountReader result on each call.
 */
package com.obrenia.yongpai.zhukun.util;

import android.content.Context;
import android.os.Build;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.AccountReader;
import com.obrenia.yongpai.utils.AppUtil;

public class DeviceInfo {

    public static DeviceInfo instance;
    private Context context;

    public DeviceInfo(Context context) {
        // The argument is ignored. The application context is stored, so the shared instance does
        // not hold on to any activity.
        this.context = AppApplication.getContext();
    }

    /**
     * Only the first call creates the instance. Later calls return it whatever context they pass.
     */
    public static DeviceInfo getInstance(Context context) {
        if (null == instance) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public String getImei() {
        return AppUtil.getDeviceId(context);
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getMacAddress() {
        return AppUtil.getMacAddress(context);
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getScreenWidth() {
        // Pixel counts are returned as text, e.g. "1080".
        return context.getResources().getDisplayMetrics().widthPixels + "";
    }

    public String getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels + "";
    }

    public String getLanguage() {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getUserName() {
        AccountReader.Account account = new AccountReader(context).read();
        String name = "";
        // Returns an empty string when there is no account, when the name is null, or when it
        // equals the placeholder value. getUserAccount applies the same rule to the account field.
        if (account != null && null != account.name && !"没有".equals(account.name)) {
            name = account.name;
        }
        return name;
    }

    public String getUserAccount() {
        AccountReader.Account account = new AccountReader(context).read();
        String username = "";
        if (account != null && null != account.account && !"没有".equals(account.account)) {
            username = account.account;
        }
        return username;
    }
}
