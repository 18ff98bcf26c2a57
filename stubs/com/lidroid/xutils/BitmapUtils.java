// Stand-in for xUtils 2 (not served by any registry): loads an image (http(s) URL, or a local file path) into a view
// on a shared thread pool, with a memory cache and a disk cache under the app's cache dir. The loading drawable shows
// meanwhile; the callback (by default: set the image of an ImageView, else the background) hears the result on the
// main thread, unless the view was given another URI in the meantime. Bitmaps are scaled down to the screen size
// unless configDefaultShowOriginal(true).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.download.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Every instance shares one thread pool (five threads until configThreadPoolSize resizes it for
 * all), one memory cache sized in bytes to an eighth of the heap, and one map of each view's
 * latest URI. The drawables, scaling, rotation and downloader settings belong to each instance and
 * are read when display is called. display answers on the caller's thread for an empty URI or a
 * memory hit. Otherwise a worker downloads an http(s) URI into a .tmp file, renames it to the hex
 * MD5 of the URI, decodes it with a power-of-two sample size and caches the bitmap under the URI.
 * Any exception gives onLoadFailed, unless the view has since been given another URI.
 */
public class BitmapUtils {
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(5, 5, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** The URI each view was last given (main thread only). */
    private static final Map<View, String> CURRENT = new WeakHashMap<View, String>();

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private final Context context;
    private BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();
    private boolean showOriginal;
    private boolean autoRotation;
    private Downloader downloader;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
        defaultDisplayConfig.setLoadingDrawable(drawable);
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        return configDefaultLoadingImage(context.getResources().getDrawable(resId));
    }

    public BitmapUtils configDefaultLoadFailedImage(Drawable drawable) {
        defaultDisplayConfig.setLoadFailedDrawable(drawable);
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        return configDefaultLoadFailedImage(context.getResources().getDrawable(resId));
    }

    public BitmapUtils configDefaultDisplayConfig(BitmapDisplayConfig displayConfig) {
        defaultDisplayConfig = displayConfig;
        return this;
    }

    public BitmapUtils configDefaultShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        return this;
    }

    /** Turns pictures upright by their EXIF orientation when they are loaded. */
    public BitmapUtils configDefaultAutoRotation(boolean autoRotation) {
        this.autoRotation = autoRotation;
        return this;
    }

    public BitmapUtils configThreadPoolSize(int size) {
        synchronized (EXECUTOR) {
            if (size > EXECUTOR.getMaximumPoolSize()) {
                EXECUTOR.setMaximumPoolSize(size);
                EXECUTOR.setCorePoolSize(size);
            } else {
                EXECUTOR.setCorePoolSize(size);
                EXECUTOR.setMaximumPoolSize(size);
            }
        }
        return this;
    }

    /** null goes back to the built-in downloader. */
    public BitmapUtils configDownloader(Downloader downloader) {
        this.downloader = downloader;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
        display(container, uri, displayConfig, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack);
    }

    public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig,
                                         BitmapLoadCallBack<T> callBack) {
        if (container == null) return;
        final BitmapDisplayConfig config = displayConfig != null ? displayConfig : defaultDisplayConfig;
        final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
        CURRENT.put(container, uri);
        cb.onPreLoad(container, uri, config);
        if (TextUtils.isEmpty(uri)) {
            cb.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        Bitmap cached = MEMORY_CACHE.get(uri);
        if (cached != null) {
            cb.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        if (config.getLoadingDrawable() != null || container instanceof ImageView) {
            cb.setDrawable(container, config.getLoadingDrawable());
        }
        cb.onLoadStarted(container, uri, config);
        final Downloader loader = downloader != null ? downloader : new Downloader();
        final boolean original = showOriginal;
        final boolean rotate = autoRotation;
        EXECUTOR.execute(() -> {
            BitmapLoadFrom from = BitmapLoadFrom.URI;
            Bitmap bitmap = null;
            try {
                File file;
                if (uri.startsWith("http://") || uri.startsWith("https://")) {
                    file = new File(new File(context.getCacheDir(), "xBitmapCache"), new BigInteger(1,
                            MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))).toString(16));
                    if (file.isFile()) {
                        from = BitmapLoadFrom.DISK_CACHE;
                    } else {
                        file.getParentFile().mkdirs();
                        File tmp = new File(file.getPath() + ".tmp");
                        long size;
                        try (OutputStream out = new FileOutputStream(tmp)) {
                            size = loader.downloadToStream(uri, out);
                        }
                        if (size < 0 || !tmp.renameTo(file)) tmp.delete();
                    }
                } else {
                    file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
                }
                if (file.isFile()) bitmap = decode(file.getPath(), original);
                if (bitmap != null && rotate) bitmap = upright(bitmap, file.getPath());
            } catch (Exception e) {
                bitmap = null;
            }
            if (bitmap != null) MEMORY_CACHE.put(uri, bitmap);
            final Bitmap result = bitmap;
            final BitmapLoadFrom source = from;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!uri.equals(CURRENT.get(container))) return;
                if (result != null) cb.onLoadCompleted(container, uri, result, config, source);
                else cb.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            });
        });
    }

    private static Bitmap upright(Bitmap bitmap, String path) throws java.io.IOException {
        int degrees;
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
            case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
            case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            default: return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Bitmap decode(String path, boolean original) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (!original) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int sample = 1;
            while (options.outWidth / (sample * 2) >= metrics.widthPixels
                    && options.outHeight / (sample * 2) >= metrics.heightPixels) sample *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
