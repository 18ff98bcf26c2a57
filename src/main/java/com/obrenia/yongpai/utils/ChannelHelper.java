/*
 * Maps a channel meta-data entry from the manifest to a code: the value "chinamobile" gives "1",
 * and any other value or a missing entry gives "0".
 */
package com.obrenia.yongpai.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 取AndroidManifest中给的meta-data channel
 */
public class ChannelHelper {

    /**
     * Any failure, including a missing package or no meta-data bundle, returns null, as does an
     * absent key.
     */
    private String readMetaData(Context ctx, String name) {
        try {
            ApplicationInfo appInfo = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Object v = appInfo.metaData.get(name);
            return v != null ? v.toString() : null;

        } catch (Exception e) {

        }
        return null;
    }


    public String getChannelCode(Context context) {
        //读取渠道号
        String str_channel ;
            str_channel = readMetaData(context, "BaiduMobAd_CHANNEL");
            if (str_channel != null) {
                str_channel = str_channel.equals("chinamobile") ? "1" : "0";
            } else {
                str_channel = "0";
            }

        return str_channel;
    }

}
