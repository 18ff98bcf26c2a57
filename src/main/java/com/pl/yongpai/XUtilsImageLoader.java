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

/**
 * Adapts BitmapUtils to ImageLoader2 and forwards each of its callbacks.
 */
public class XUtilsImageLoader implements ImageLoader2 {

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
        // The view's tag holds the URL of its last successful load. When it equals url, the load
        // is skipped and no callback fires. container must not be null.
        Object obj = container.getTag();
        if(obj != null && !TextUtils.isEmpty(url) && obj.toString().equals(url)){

        }else{

            // callback must not be null, because every forwarded hook calls it unconditionally.
            bitmapUtils.display(container, url, new BitmapLoadCallBack<T>() {


                @Override
                public void onLoadCompleted(T t, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    callback.onLoadSuccess(t, s, bitmap);
                    // The tag is set only after success, so a failed URL is loaded again next
                    // time. onLoadSuccess still sees the previous tag.
                    t.setTag(s);
                }

                @Override
                public void onLoadFailed(T t, String s, Drawable drawable) {
                    callback.onLoadFailure(t, s, drawable);
                }

                /**
                 * 开始加载时调用
                 */
                @Override
                public void onLoadStarted(T t, String s, BitmapDisplayConfig bitmapDisplayConfig) {
                    callback.onLoadStart(t, s);
                }

                @Override
                public void onLoading(T t, String s, BitmapDisplayConfig bitmapDisplayConfig, long l, long l1) {
                    callback.onLoading(t, s, l, l1);
                }

                @Override
                public void onPreLoad(T t, String s, BitmapDisplayConfig bitmapDisplayConfig) {
                    callback.onPreLoad(t, s);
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
