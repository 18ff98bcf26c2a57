/*
 * DiskCache.put calls this once after a write: onFailure if writing or closing the file threw an
 * IOException, onSuccess otherwise.
 */
package com.obrenia.yongpai.cache;

public interface CacheCallback {
  /**
   * 缓存成功回调
   */
  public void onSuccess();

  /**
   * 缓存失败回调
   */
  public void onFailure();
}
