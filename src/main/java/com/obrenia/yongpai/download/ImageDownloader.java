package com.obrenia.yongpai.download;

import android.content.Context;

import com.lidroid.xutils.bitmap.download.Downloader;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Image downloads of the news lists. When the user limited images to Wi-Fi (setting
 * "down_img_without_wifi") and Wi-Fi is not connected, no image is fetched.
 */
public class ImageDownloader extends Downloader {
    private static ImageDownloader instance;
    private final Context context;

    private ImageDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownloader(context);
        }
        return instance;
    }

    @Override
    public long downloadToStream(String uri, OutputStream out) throws IOException {
        if (PreferenceStore.getInstance(context).getBoolean("down_img_without_wifi", false)
                && !AppUtil.isWifiConnected(context)) {
            return -1;
        }
        return super.downloadToStream(uri, out);
    }
}
