/*
 * A Glide bitmap transformation that rotates each decoded bitmap by a fixed angle in degrees, with
 * an id that keeps differently rotated results apart in the cache.
 */
package com.pl.framework.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RotateTransformation extends BitmapTransformation {

    private float rotation = 0;

    public RotateTransformation(Context context, float rotateRotationAngle) {
        super(context);
        this.rotation = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();

        matrix.postRotate(rotation);
        // createBitmap sizes the output to the rotated bounds, so 90 degrees turns a 100 by 50
        // bitmap into 50 by 100; the true flag filters the resampling.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        // Float concatenation gives ids such as rotate90.0.
        return "rotate" + rotation;
    }
}
