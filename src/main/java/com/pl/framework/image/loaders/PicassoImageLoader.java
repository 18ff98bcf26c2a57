/*
 * Adapts Picasso to the delegate interface: display loads the path as a local file with rotation,
 * bitmap config and an optional center-cropped resize, then hands the result to a Target that
 * turns it into a callback.
 */
package com.pl.framework.image.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pl.framework.image.callback.ImageLoadCallback;
import com.pl.framework.image.callback.ImageLoaderDelegate;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;

public class PicassoImageLoader implements ImageLoaderDelegate {
    @Override
    public void loadDrawable(Context context, String path, Bitmap.Config bitmapConfig, boolean resize, int width, int height, int rotation, ImageLoadCallback callback) {

    }

    @Override
    public void display(final Context context, final String path, final ImageView imageView, final int placeholder, Bitmap.Config bitmapConfig, boolean resize, int width, int height, final int rotation, boolean animate, final ImageLoadCallback callback) {
        // Tagging with the context lets Picasso pause or cancel all requests started from that
        // context together.
        RequestCreator requestCreator = Picasso.with(context)
                .load(new File(path))
                .placeholder(placeholder).error(placeholder)
                .rotate((float) rotation)
                .config(bitmapConfig)
                .tag(context);

        if (resize) {
            // Picasso needs a target size before centerCrop; with 100 by 100, a 400 by 200 image
            // is scaled to 200 by 100 and its middle 100 by 100 is kept.
            requestCreator = requestCreator.resize(width, height).centerCrop();
        }

        requestCreator.into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // Because a Target is used, Picasso does not draw into the ImageView; the callback
                // gets the bitmap as a density-aware drawable.
                callback.onDrawableLoaded(imageView, new BitmapDrawable(context.getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                callback.onLoadFailed(imageView, path);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }
}
