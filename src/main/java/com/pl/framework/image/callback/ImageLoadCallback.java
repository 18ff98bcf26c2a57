package com.pl.framework.image.callback;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * imageView may be null: XUtilsImageLoader.loadDrawable reports results without a view.
 */
public interface ImageLoadCallback {
    /**
     * 设置图片加载回调
     */
    void onDrawableLoaded(ImageView imageView, Drawable drawable);

    /**
     * 设置图片加载失败回调
     */
    void onLoadFailed(ImageView imageView, String imagePath);
}
