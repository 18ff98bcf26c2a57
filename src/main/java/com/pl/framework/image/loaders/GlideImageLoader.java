/*
 * Adapts Glide to the delegate interface by choosing between a drawable load for GIF paths and a
 * bitmap load for everything else. Both requests use the placeholder for loading and error, the
 * width and height as a fixed override size, a RotateTransformation and disk caching of the
 * transformed result. Both deliver into a SimpleTarget, so Glide never sets the ImageView itself
 * and the callback is the only route from the result to the view.
 */
package com.pl.framework.image.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pl.framework.image.callback.ImageLoadCallback;
import com.pl.framework.image.callback.ImageLoaderDelegate;
import com.pl.framework.image.transform.RotateTransformation;

public class GlideImageLoader implements ImageLoaderDelegate {
    @Override
    public void loadDrawable(Context context, String path, Bitmap.Config bitmapConfig, boolean resize, int width, int height, final int rotation, final ImageLoadCallback callback) {

    }

    @Override
    public void display(final Context context, final String path, final ImageView imageView, int placeholder, Bitmap.Config bitmapConfig, boolean resize, int width, int height, final int rotation, final boolean animate, final ImageLoadCallback callback) {
        // Only a path ending in all-lowercase or all-uppercase gif takes this branch: a.gif and
        // A.GIF do, while a.Gif and an empty or null path go to the bitmap branch.
        if (!TextUtils.isEmpty(path) && (path.endsWith("gif") || path.endsWith("GIF"))) {
            // DiskCacheStrategy.RESULT stores the transformed output, so the transformation id,
            // such as rotate90.0, becomes part of the cache key and each angle is cached
            // separately.
            Glide.with(context).load(path).placeholder(placeholder).error(placeholder).override(width, height).dontAnimate()
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RotateTransformation(context, rotation)})
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget<GlideDrawable>() {

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    callback.onDrawableLoaded(imageView, resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // Glide's error drawable is dropped here; the callback gets only the path.
                    callback.onLoadFailed(imageView, path);
                }
            });
        } else {
            Glide.with(context).load(path).asBitmap().placeholder(placeholder).error(placeholder).override(width, height)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RotateTransformation(context, rotation)})
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Wraps the bitmap with the context's resources so the drawable takes
                            // the display density.
                            callback.onDrawableLoaded(imageView, new BitmapDrawable(context.getResources(), resource));
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            callback.onLoadFailed(imageView, path);
                        }
                    });
        }
    }
}
