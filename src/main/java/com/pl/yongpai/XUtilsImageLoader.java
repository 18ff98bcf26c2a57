/*
 * Implements ImageLoader2 on top of xUtils BitmapUtils. The placeholder setters configure the
 * shared BitmapUtils, and display adapts the BitmapUtils callback to ImageLoadCallback, relaying
 * each loading stage. The view's tag records the URL of the last successful load, which lets a
 * repeated request for the same URL be skipped.
 */
package com.pl.yongpai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class XUtilsImageLoader implements ImageLoader2 {

    /**
     * One BitmapUtils per loader; the default loading and failure images set on it apply to every
     * later display call made through this loader.
     */
    private BitmapUtils bitmapUtils;

    public XUtilsImageLoader(Context context) {
        this.bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public ImageLoader2 setLoadingImage(Drawable drawable) {
        bitmapUtils.configDefaultLoadingImage(drawable);
        return this;
    }
    @Override
    public <T extends View> void display(final T container, String url, final ImageLoadCallback<T> callback) {
        // When the tag already equals a non-empty url, nothing is loaded and no callback method
        // runs at all. Any non-null tag is compared through its toString.
        Object obj = container.getTag();
        if(obj != null && !TextUtils.isEmpty(url) && obj.toString().equals(url)){

        }else{

            // Each BitmapUtils stage is relayed to the caller's callback with the view and uri
            // that BitmapUtils reports.
            bitmapUtils.display(container, url, new BitmapLoadCallBack<T>() {


                @Override
                public void onLoadCompleted(T view, String uri, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    callback.onLoadSuccess(view, uri, bitmap);
                    // The tag is set only after the success callback returns, so a failed load
                    // leaves the old tag in place and the next display call for that URL tries
                    // again.
                    view.setTag(uri);
                }

                @Override
                public void onLoadFailed(T view, String uri, Drawable drawable) {
                    // Failure hands over the drawable BitmapUtils supplies, not an exception.
                    callback.onLoadFailure(view, uri, drawable);
                }

                /**
                 * 开始加载时调用
                 */
                @Override
                public void onLoadStarted(T view, String uri, BitmapDisplayConfig bitmapDisplayConfig) {
                    callback.onLoadStart(view, uri);
                }

                @Override
                public void onLoading(T view, String uri, BitmapDisplayConfig bitmapDisplayConfig, long total, long current) {
                    callback.onLoading(view, uri, total, current);
                }

                @Override
                public void onPreLoad(T view, String uri, BitmapDisplayConfig bitmapDisplayConfig) {
                    callback.onPreLoad(view, uri);
                }
            });
        }
    }

    @Override
    public ImageLoader2 setLoadFailedImage(Drawable drawable) {
        bitmapUtils.configDefaultLoadFailedImage(drawable);
        return this;
    }

}
