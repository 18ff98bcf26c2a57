/*
 * Wraps one DiskCache per page list and stores each page's content under the decimal text of its
 * page number. The directory joins "pageCache" and the name with File.pathSeparator, which is ":"
 * on Android, giving one directory such as "pageCache:news" under the app cache directory.
 */
package com.obrenia.yongpai.cache;

import android.content.Context;

import java.io.File;

public class PageCache {
  private String dirName = "pageCache";
  private Context context;
  private String name;
  private DiskCache cache;

  private PageCache(Context c, String name) {
    this.context = c;
    this.name = name;
    cache = DiskCache.open(context, dirName + File.pathSeparator + name);
  }

  public static PageCache create(Context c, String name) {
    return new PageCache(c, name);
  }

  public String getPage(int pageNo) {
    return cache.getString(pageNo + "");
  }

  public void clear() {
    cache.clear();
  }

  public void savePage(int pageNo, String content, CacheCallback callback) {
    cache.put(pageNo + "", content, callback);
  }

}
