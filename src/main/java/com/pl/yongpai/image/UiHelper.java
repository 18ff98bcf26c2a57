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

/**
 * Static image, toast and activity helpers built on the shared image loader from ServiceFactory.
 */
public class UiHelper {
    public static void enableSwipeBack(Activity paramActivity) {
        new SwipeBackLayout(paramActivity).attachToActivity(paramActivity);
    }

    public static void displayImage(Context paramContext, ImageView paramImageView,
            String paramString) {
        // The default news placeholder is used when the caller gives none.
        displayImageWithDefault(paramContext, paramImageView, paramString,
                R.drawable.default_news_img_1);
    }

    public static void displayImageWithDefault(Context paramContext, ImageView paramImageView,
            String paramString, int paramInt) {
        // Width and height 0 are passed when the caller gives no target size.
        displayImageSized(paramContext, paramImageView, paramString, paramInt, 0, 0);
    }

    public static void displayImageSized(Context paramContext, ImageView paramImageView,
            String paramString, int paramInt1, int paramInt2, int paramInt3) {
        // The tag keyed by the view's own id holds the URL of the last successful load into this
        // view.
        Object localObject = paramImageView.getTag(paramImageView.getId());
        // Skip reloading when the view already shows this URL
        if ((localObject == null) || (TextUtils.isEmpty(paramString))
                || (!localObject.toString().equals(paramString))) {
            // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888 and has no alpha, so
            // transparent images lose transparency.
            ServiceFactory.getImageLoader().display(paramContext, paramString, paramImageView,
                    paramInt1, Bitmap.Config.RGB_565, true, paramInt2, paramInt3, 0, true,
                    new ImageLoadCallback() {
                        @Override
                        public void onDrawableLoaded(ImageView paramAnonymousImageView,
                                Drawable paramAnonymousDrawable) {
                            // The URL is recorded only on success, so a later call with the same
                            // URL after a failure loads again.
                            paramAnonymousImageView.setTag(paramAnonymousImageView.getId(), paramString);
                        }

                        @Override
                        public void onLoadFailed(ImageView paramAnonymousImageView,
                                String paramAnonymousString) {
                            // Clearing the tag makes the next call reload even when the URL
                            // matches.
                            paramAnonymousImageView.setTag(paramAnonymousImageView.getId(), null);
                        }
                    });
        }
    }

    public static void displayImageWithCallback(Context paramContext, ImageView paramImageView,
            String paramString, int paramInt1, int paramInt2, int paramInt3,
            ImageLoadCallback paramImageLoadCallback) {
        Object localObject = paramImageView.getTag(paramImageView.getId());
        // Same skip rule as displayImageSized: an empty URL or a differing tag always triggers a
        // load.
        if ((localObject == null) || (TextUtils.isEmpty(paramString))
                || (!localObject.toString().equals(paramString))) {
            ServiceFactory.getImageLoader()
                    .display(paramContext, paramString, paramImageView, paramInt1,
                            Bitmap.Config.RGB_565, true, paramInt2, paramInt3, 0, true,
                            new ImageLoadCallback() {
                                @Override
                                public void onDrawableLoaded(ImageView paramAnonymousImageView,
                                        Drawable paramAnonymousDrawable) {
                                    paramAnonymousImageView.setTag(paramAnonymousImageView.getId(),
                                            paramString);
                                    // The caller's callback must be non-null; it runs after the
                                    // tag is updated, so it already sees the new URL.
                                    paramImageLoadCallback.onDrawableLoaded(paramAnonymousImageView,
                                            paramAnonymousDrawable);
                                }

                                @Override
                                public void onLoadFailed(ImageView paramAnonymousImageView,
                                        String paramAnonymousString) {
                                    paramAnonymousImageView.setTag(paramAnonymousImageView.getId(),
                                            null);
                                    // On failure the tag is cleared before the caller hears about
                                    // it.
                                    paramImageLoadCallback.onLoadFailed(paramAnonymousImageView, paramAnonymousString);
                                }
                            });
        }
    }

    public static void displayImageWithListener(Context paramContext, ImageView paramImageView,
            String paramString, int paramInt, ImageLoadCallback paramImageLoadCallback) {
        displayImageWithCallback(paramContext, paramImageView, paramString, paramInt, 0, 0,
                paramImageLoadCallback);
    }

    public static void showToast(Context paramContext, String paramString) {
        ToastUtil.showToast(paramContext, paramString);
    }

    public static void loadBitmapWithListener(Context paramContext, String paramString,
            ImageLoadCallback paramImageLoadCallback) {
        // Size 0 by 0 is passed, as in the single-size overloads.
        loadBitmap(paramContext, paramString, 0, 0, paramImageLoadCallback);
    }

    public static void loadBitmap(Context paramContext, String paramString, int paramInt1,
            int paramInt2, ImageLoadCallback paramImageLoadCallback) {
        // No view is involved, so there is no tag check and every call starts a load.
        ServiceFactory.getImageLoader()
                .loadDrawable2(paramContext, paramString, Bitmap.Config.RGB_565, true, paramInt1, paramInt2, 0,
                        new ImageLoadCallback() {
                            @Override
                            public void onDrawableLoaded(ImageView paramAnonymousImageView,
                                    Drawable paramAnonymousDrawable) {
                                paramImageLoadCallback.onDrawableLoaded(paramAnonymousImageView, paramAnonymousDrawable);
                            }

                            @Override
                            public void onLoadFailed(ImageView paramAnonymousImageView,
                                    String paramAnonymousString) {
                                paramImageLoadCallback.onLoadFailed(paramAnonymousImageView, paramAnonymousString);
                            }
                        });
    }

    /**
     * Returns whether DeviceUtils reports the given activity class on top for this app's package.
     */
    public static boolean isActivityEnabled(Class<? extends Activity> paramClass) {
        Context localContext = AppApplication.getContext();
        return DeviceUtils
                .isTopActivity(localContext, localContext.getPackageName(), paramClass.getName());
    }
}
