// Stand-in for Fresco's ImageRequest (Fresco's pipeline needs native code): which image to decode, and how small.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {
    public final Uri uri;
    public final ResizeOptions resizeOptions;

    ImageRequest(Uri uri, ResizeOptions resizeOptions) {
        this.uri = uri;
        this.resizeOptions = resizeOptions;
    }
}
