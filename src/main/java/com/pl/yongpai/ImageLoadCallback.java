/*
 * Listener passed to an image loader's display call, with T the view that receives the image. The
 * three progress hooks are empty by default so a subclass overrides only what it needs, while
 * success and failure must be implemented.
 */
package com.pl.yongpai;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract  class ImageLoadCallback<T extends View> {

    /**
     * 加载前调用，这个时候还没开始加载
     */
    public void onPreLoad(T container, String url) {

    }

    /**
     * 开始加载时调用
     */
    public void onLoadStart(T container, String url) {

    }


    /**
     * 加载过程中调用，加载中会不断调用这个方法，通过这个方法可以获取加载的进度
     */
    public void onLoading(T container, String url, long totalSize, long currSize) {

    }

    /**
     * 加载成功后调用
     */
    public abstract void onLoadSuccess(T container, String url , Bitmap bitmap);

    /**
     * 加载失败后调用
     */
    public abstract void onLoadFailure(T container, String url , Drawable e);

}
