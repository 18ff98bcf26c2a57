/*
 * Builder-style: with makes a new instance, load sets the source file, setCallback sets the
 * listener and launch runs the job. load and setCallback must come before launch, because launch
 * calls onStart at once and the worker reads input.
 */
package com.obrenia.yongpai.utils.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Runs an ImageCompressor on a background thread and reports to the callback on the main thread.
 * The compressed copy is written to the app's cache folder.
 */
public class ImageCompressor2 {
  private final Context context;
  private File input;
  private CompressCallback callback;

  private ImageCompressor2(Context context) {
    this.context = context;
  }

  public static ImageCompressor2 with(Context context) {
    return new ImageCompressor2(context);
  }

  public ImageCompressor2 load(File input) {
    this.input = input;
    return this;
  }

  public ImageCompressor2 setCallback(CompressCallback callback) {
    this.callback = callback;
    return this;
  }

  public void launch() {
    // Bound to the main looper rather than the caller's thread, so results arrive on the main
    // thread wherever launch is called.
    final Handler handler = new Handler(Looper.getMainLooper());
    // Runs synchronously on the caller's thread before the worker starts.
    callback.onStart();
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // The timestamp in the name gives each run its own file in the cache folder.
          File output = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
          final File result = new ImageCompressor(input, output).compress();
          handler.post(new Runnable() {
            @Override
            public void run() {
              callback.onSuccess(result);
            }
          });
        } catch (final Exception e) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              callback.onError(e);
            }
          });
        }
      }
    }).start();
  }
}
