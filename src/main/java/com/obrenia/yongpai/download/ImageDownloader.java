package com.obrenia.yongpai.download;

import android.content.Context;

import com.lidroid.xutils.bitmap.download.Downloader;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 新闻图片下载器：用户设置了仅在 Wi-Fi 下加载图片且当前不是 Wi-Fi 时，不下载图片
 */
public class ImageDownloader extends Downloader {
    private static ImageDownloader instance;
    private Context context;

    private ImageDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageDownloader getInstance(Context context) {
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
