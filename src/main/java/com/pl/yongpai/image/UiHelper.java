/*
 * Static helpers for screens: swipe-back, toasts, a foreground-activity check and, mainly, image
 * loading through ServiceFactory's image loader. The display methods funnel into displayImageSized
 * or displayImageWithCallback. Both record the last successfully loaded URL as a view tag keyed by
 * the view's own id, and skip the load when the same URL is requested again. Every load asks for
 * RGB_565 bitmaps, and width and height of 0 are passed to the loader unchanged.
 */
package com.pl.yongpai.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.ToastUtil;
import com.seldenia.iluqiao.R;
import com.pl.base.util.DeviceUtils;
import com.pl.framework.ServiceFactory;
import com.pl.framework.image.callback.ImageLoadCallback;
import com.pl.yongpai.widget.SwipeBackLayout;

public class UiHelper {
    public static void enableSwipeBack(Activity activity) {
        new SwipeBackLayout(activity).attachToActivity(activity);
    }

    /**
     * Uses default_news_img_1 as the placeholder and passes no size (0, 0).
     */
    public static void displayImage(Context context, ImageView imageView,
            String url) {
        displayImageWithDefault(context, imageView, url,
                R.drawable.default_news_img_1);
    }

    public static void displayImageWithDefault(Context context, ImageView imageView,
            String url, int defaultImageRes) {
        displayImageSized(context, imageView, url, defaultImageRes, 0, 0);
    }

    public static void displayImageSized(Context context, ImageView imageView,
            String url, int defaultImageRes, int width, int height) {
        // URL stored by the last successful load into this view; null if there has been none or
        // the last one failed.
        Object loadedUrl = imageView.getTag(imageView.getId());
        // Skip reloading when the view already shows this URL
        if ((loadedUrl == null) || (TextUtils.isEmpty(url))
                || (!loadedUrl.toString().equals(url))) {
            // Example: tag "a.jpg" with url "a.jpg" skips, while url "b.jpg" reloads. An empty url
            // always reaches the loader. Since the tag is set only on success, a repeat call made
            // while a load is still running loads again.
            ServiceFactory.getImageLoader().display(context, url, imageView,
                    defaultImageRes, Bitmap.Config.RGB_565, true, width, height, 0, true,
                    new ImageLoadCallback() {
                        @Override
                        public void onDrawableLoaded(ImageView view,
                                Drawable drawable) {
                            // Record the URL only after success, so that later calls with it are
                            // skipped.
                            view.setTag(view.getId(), url);
                        }

                        @Override
                        public void onLoadFailed(ImageView view,
                                String imagePath) {
                            // Clearing the tag makes the next call retry this URL.
                            view.setTag(view.getId(), null);
                        }
                    });
        }
    }

    /**
     * Same skip rule as displayImageSized, but after updating the tag it forwards both outcomes to
     * the caller's callback. The callback must be non-null, and it is not called at all when the
     * load is skipped.
     */
    public static void displayImageWithCallback(Context context, ImageView imageView,
            String url, int defaultImageRes, int width, int height,
            ImageLoadCallback callback) {
        Object loadedUrl = imageView.getTag(imageView.getId());
        if ((loadedUrl == null) || (TextUtils.isEmpty(url))
                || (!loadedUrl.toString().equals(url))) {
            ServiceFactory.getImageLoader()
                    .display(context, url, imageView, defaultImageRes,
                            Bitmap.Config.RGB_565, true, width, height, 0, true,
                            new ImageLoadCallback() {
                                @Override
                                public void onDrawableLoaded(ImageView view,
                                        Drawable drawable) {
                                    view.setTag(view.getId(),
                                            url);
                                    callback.onDrawableLoaded(view,
                                            drawable);
                                }

                                @Override
                                public void onLoadFailed(ImageView view,
                                        String imagePath) {
                                    view.setTag(view.getId(),
                                            null);
                                    callback.onLoadFailed(view, imagePath);
                                }
                            });
        }
    }

    /**
     * Unsized form of displayImageWithCallback.
     */
    public static void displayImageWithListener(Context context, ImageView imageView,
            String url, int defaultImageRes, ImageLoadCallback callback) {
        displayImageWithCallback(context, imageView, url, defaultImageRes, 0, 0,
                callback);
    }

    /**
     * Shows the given text as a toast; despite its name, the parameter is the message, not an
     * image URL.
     */
    public static void showToast(Context context, String url) {
        ToastUtil.showToast(context, url);
    }

    public static void loadBitmapWithListener(Context context, String url,
            ImageLoadCallback callback) {
        loadBitmap(context, url, 0, 0, callback);
    }

    /**
     * Loads a drawable with no target view and relays both outcomes to callback unchanged; no tag
     * check applies here.
     */
    public static void loadBitmap(Context context, String url, int width,
            int height, ImageLoadCallback callback) {
        ServiceFactory.getImageLoader()
                .loadDrawable(context, url, Bitmap.Config.RGB_565, true, width, height, 0,
                        new ImageLoadCallback() {
                            @Override
                            public void onDrawableLoaded(ImageView view,
                                    Drawable drawable) {
                                callback.onDrawableLoaded(view, drawable);
                            }

                            @Override
                            public void onLoadFailed(ImageView view,
                                    String imagePath) {
                                callback.onLoadFailed(view, imagePath);
                            }
                        });
    }

    /**
     * True when DeviceUtils reports the given class as the top activity of this app's package,
     * checked with the application context.
     */
    public static boolean isActivityEnabled(Class<? extends Activity> activityClass) {
        Context context = AppApplication.getContext();
        return DeviceUtils
                .isTopActivity(context, context.getPackageName(), activityClass.getName());
    }
}
