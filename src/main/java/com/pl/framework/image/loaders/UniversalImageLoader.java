/*
 * Adapts Universal Image Loader to the delegate interface by displaying a local file into the
 * ImageView through an ImageViewAware wrapper. Display options are built lazily and kept on the
 * instance, and the shared ImageLoader singleton does the decoding and the view update. That
 * singleton must have been initialised with a configuration before display runs, or the library
 * throws IllegalStateException.
 */
package com.pl.framework.image.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pl.framework.image.callback.ImageLoadCallback;
import com.pl.framework.image.callback.ImageLoaderDelegate;

public class UniversalImageLoader implements ImageLoaderDelegate {
    private DisplayImageOptions options;

    @Override
    public void loadDrawable(Context context, String path, Bitmap.Config bitmapConfig, boolean resize, int width, int height, int rotation, ImageLoadCallback callback) {

    }

    @Override
    public void display(final Context context, final String path, final ImageView imageView, final int placeholder, Bitmap.Config bitmapConfig, boolean resize, int width, int height, final int rotation, boolean animate, final ImageLoadCallback callback) {
        // Options are built only on the first call, so that call's bitmap config and placeholder
        // apply to every later display on this instance.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(false) //不缓存本地
                    .bitmapConfig(bitmapConfig)
                    .showImageOnFail(placeholder)
                    .showImageOnLoading(placeholder)
                    .showImageForEmptyUri(placeholder)
                    .build();
        }

        // A null target size lets the library size the image from the wrapped view itself.
        ImageSize targetSize = null;
        if (resize) {
            targetSize = new ImageSize(width, height);
        }

        //设置为本地图片
        ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(imageView), options, targetSize, new ImageLoadingListener() {

            // Started, failed, complete and cancelled events arrive here; the view itself is
            // updated by the library from the loading, failure and empty-URI images in the
            // options.
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, null);
    }
}
