package com.pl.framework.image.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 这里封装了全部图片加载框架的共有方法，其它框架在实现此接口来适配当前图片加载框架
 */
public interface ImageLoaderDelegate {

    /**
     * 加载一个Drawable
     */
    void loadDrawable(Context context, String path, Bitmap.Config bitmapConfig, boolean resize, int width, int height, int rotation, ImageLoadCallback callback);

    /**
     * 加载一个图片
     */
    void display(Context context, String path, ImageView imageView, int placeholder, Bitmap.Config bitmapConfig, boolean resize, int width, int height, int rotation, boolean animate, ImageLoadCallback callback);
}
