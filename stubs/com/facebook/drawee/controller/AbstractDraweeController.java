// Stand-in for Fresco's drawee controller (Fresco's pipeline needs native code): when attached, decodes the
// requested local image file on a plain thread with BitmapFactory (sampled down to the resize options) and hands
// the result, or the failure, to the hierarchy on the main thread.
package com.facebook.drawee.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.request.ImageRequest;

public class AbstractDraweeController {
    private final ImageRequest request;
    private GenericDraweeHierarchy hierarchy;
    private boolean started;

    public AbstractDraweeController(ImageRequest request) {
        this.request = request;
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
    }

    public void onAttach() {
        if (started || hierarchy == null || request == null) {
            return;
        }
        started = true;
        final GenericDraweeHierarchy target = hierarchy;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap bitmap = decode();
            main.post(() -> {
                if (bitmap == null) {
                    target.setFailure();
                } else {
                    target.setImage(new BitmapDrawable(null, bitmap));
                }
            });
        }).start();
    }

    private Bitmap decode() {
        String path = request.uri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (request.resizeOptions != null) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= request.resizeOptions.width
                    && options.outHeight / (sample * 2) >= request.resizeOptions.height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
