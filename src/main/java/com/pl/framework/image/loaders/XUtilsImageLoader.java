/*
 * Adapts the xUtils3 image module to the delegate interface. loadDrawable decodes a path to a
 * Drawable with no view, while display binds the image straight into the ImageView with
 * placeholder, scale type and GIF settings. Both map cancellation and error to onLoadFailed and
 * success to onDrawableLoaded. x.image() relies on xUtils having been initialised for the
 * application beforehand.
 */
package com.pl.framework.image.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pl.framework.image.callback.ImageLoadCallback;
import com.pl.framework.image.callback.ImageLoaderDelegate;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class XUtilsImageLoader implements ImageLoaderDelegate {
    @Override
    public void loadDrawable(Context context, final String path, Bitmap.Config config, boolean resize, int width, int height, int rotation, final ImageLoadCallback callback) {
        // Only the bitmap config and, when resize is set, the size shape this decode; no
        // placeholder applies since there is no view.
        ImageOptions.Builder builder = new ImageOptions.Builder()
                .setConfig(config);

        if (resize) {
            builder.setSize(width, height);
        }

        // Cancelled and error both count as failure, so the callback cannot tell them apart;
        // onFinished follows either outcome and adds nothing.
        x.image().loadDrawable(path, builder.build(), new Callback.CommonCallback<Drawable>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                callback.onLoadFailed(null, path);
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                callback.onLoadFailed(null, path);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(Drawable result) {
                callback.onDrawableLoaded(null, result);
            }
        });
    }

    @Override
    public void display(Context context, final String path, final ImageView imageView, final int placeholder, Bitmap.Config bitmapConfig, boolean resize, int width, int height, int rotation, boolean animate, final ImageLoadCallback callback) {
        // Scale types are copied from the view so the placeholder and the final image are fitted
        // the same way the view already fits its content.
        ImageOptions.Builder builder = new ImageOptions.Builder()
                .setFailureDrawableId(placeholder) //加载失败显示
                .setLoadingDrawableId(placeholder)
                .setImageScaleType(imageView.getScaleType())
                .setPlaceholderScaleType(imageView.getScaleType())
                .setIgnoreGif(!animate) //忽略GIF播放
                .setConfig(bitmapConfig); //设置加载格式

        if (resize) {
            builder.setSize(width, height);
        }

        //加载本地图片直接传入地址即可
        x.image().bind(imageView, path, builder.build(), new Callback.CommonCallback<Drawable>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                callback.onLoadFailed(imageView, path);
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                callback.onLoadFailed(imageView, path);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(Drawable result) {
                // bind puts the drawable into the view itself; the callback only reports it.
                callback.onDrawableLoaded(imageView, result);
            }
        });
    }
}
