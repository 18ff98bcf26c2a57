/*
 * Declares notifications for the start of an image compression, its resulting file, or its
 * failure.
 */
package com.obrenia.yongpai.utils.image;

import java.io.File;

public interface CompressCallback {
  void onStart();

  void onSuccess(File file);

  void onError(Throwable e);
}
