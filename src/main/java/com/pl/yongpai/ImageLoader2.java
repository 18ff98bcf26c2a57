/*
 * Contract for loading an image URL into a view with stage callbacks; the two setters configure
 * default placeholder drawables and return the loader so calls chain.
 */
package com.pl.yongpai;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ImageLoader2 {

    ImageLoader2 setLoadingImage(Drawable drawable);

    <T extends View> void display(T container, String url, ImageLoadCallback<T> callback);

    ImageLoader2 setLoadFailedImage(Drawable drawable);

}
