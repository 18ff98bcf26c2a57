package com.pl.framework.image.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pl.framework.image.callback.ImageLoadCallback;
import com.pl.framework.image.callback.ImageLoaderDelegate;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.r;
import com.squareup.picasso.w;

import java.io.File;

public class PicassoImageLoader implements ImageLoaderDelegate {
    @Override
    public void loadDrawable2(Context context, String path, Bitmap.Config bitmapConfig, boolean resize, int width, int height, int rotation, ImageLoadCallback callback) {

    }

    @Override
    public void display(final Context context, final String path, final ImageView imageView, final int placeholder, Bitmap.Config bitmapConfig, boolean resize, int width, int height, final int rotation, boolean animate, final ImageLoadCallback callback) {
        // new File(path) throws NullPointerException on a null path, before any callback can fire.
        // The rotation is passed on as a float.
        r requestCreator = Picasso.a(context)
                .a(new File(path))
                .a(placeholder).b(placeholder)
                .a((float) rotation)
                .a(bitmapConfig)
                .a(context);

        if (resize) {
            // Width and height are applied only when resize is true.
            requestCreator = requestCreator.a(width, height).b();
        }

        requestCreator.a(new w() {
            @Override
            public void a(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // Wraps the bitmap so callers get a Drawable, as with the other loaders.
                callback.onDrawableLoaded(imageView, new BitmapDrawable(context.getResources(), bitmap));
            }

            @Override
            public void a(Drawable errorDrawable) {
                callback.onLoadFailed(imageView, path);
            }

            @Override
            public void b(Drawable placeHolderDrawable) {

            }
        });
    }
}
