package com.pl.framework.image.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.a.b;
import com.bumptech.glide.request.a.c;
import com.bumptech.glide.request.b.g;
import com.pl.framework.image.callback.ImageLoadCallback;
import com.pl.framework.image.callback.ImageLoaderDelegate;
import com.pl.framework.image.transform.RotateTransformation;

public class GlideImageLoader implements ImageLoaderDelegate {
    @Override
    public void loadDrawable2(Context context, String path, Bitmap.Config bitmapConfig, boolean resize, int width, int height, final int rotation, final ImageLoadCallback callback) {

    }

    @Override
    public void display(final Context context, final String path, final ImageView imageView, int placeholder, Bitmap.Config bitmapConfig, boolean resize, int width, int height, final int rotation, final boolean animate, final ImageLoadCallback callback) {
        // Only a suffix of exactly "gif" or "GIF" takes this branch, with no dot required, so any
        // name ending in those letters counts. "Gif", a null path or an empty path falls through
        // to the second branch.
        if (!TextUtils.isEmpty(path) && (path.endsWith("gif") || path.endsWith("GIF"))) {
            // Both branches pass the same placeholder, size, rotation and DiskCacheStrategy.RESULT
            // values. They differ only in the result type handed to the callback.
            g_2.b(context).a(path).a(placeholder).b(placeholder).a(width, height).c()
                    .a(new com.bumptech.glide.load.resource.bitmap.d[]{new RotateTransformation(context, rotation)})
                    .a(DiskCacheStrategy.RESULT).a(new com.bumptech.glide.request.b.g<b>() {

                @Override
                public void a(b resource, c<? super b> glideAnimation) {
                    callback.onDrawableLoaded(imageView, resource);
                }

                @Override
                public void a(Exception e, Drawable errorDrawable) {
                    callback.onLoadFailed(imageView, path);
                }
            });
        } else {
            g_2.b(context).a(path).h().a(placeholder).b(placeholder).a(width, height)
                    .a(new com.bumptech.glide.load.resource.bitmap.d[]{new RotateTransformation(context, rotation)})
                    .a(DiskCacheStrategy.RESULT)
                    .a(new g<Bitmap>() {

                        @Override
                        public void a(Bitmap resource, c<? super Bitmap> glideAnimation) {
                            // The bitmap is wrapped with the context's resources, so the callback
                            // receives a Drawable from both branches.
                            callback.onDrawableLoaded(imageView, new BitmapDrawable(context.getResources(), resource));
                        }

                        @Override
                        public void a(Exception e, Drawable errorDrawable) {
                            callback.onLoadFailed(imageView, path);
                        }
                    });
        }
    }
}
