/*
 * Lazily creates one XUtilsImageLoader on the first call and returns that same object afterwards;
 * a context passed on later calls is not used.
 */
package com.pl.yongpai;

import android.content.Context;

public class ImageLoaderFactory {

    private static ImageLoader2 instance;

    public static  ImageLoader2 getInstance(Context context) {
        if(instance == null) {
            instance = new XUtilsImageLoader(context);
        }
        return instance;
    }
}
