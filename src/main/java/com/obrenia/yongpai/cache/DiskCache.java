/*
 * Keeps string values as files in one directory, one file per key, and holds that directory under
 * a byte limit and a file-count limit by deleting the file with the oldest recorded access time.
 * open returns one shared instance per absolute directory path and process id, and each instance
 * owns a FileStore that tracks total size, file count and a timestamp per file. put runs
 * forgetFile, then the write, then addFile, so the old file's size leaves the totals before
 * eviction and the new size is added after it. getString touches the file, reads it, and deletes
 * it when a leading time header marks it expired.
 */
package com.obrenia.yongpai.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache {
  /**
   * Keyed by the absolute directory path plus "_" and the process id, so each directory gets one
   * DiskCache per process; a later open with other limits gets the existing instance with its
   * first limits.
   */
  private static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();

  private FileStore store;

  private DiskCache(File dir, long maxSize, int maxCount) {
    // Throws a RuntimeException when the directory is missing and cannot be created, before a
    // FileStore is built for it.
    if (!dir.exists() && !dir.mkdirs()) {
      throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
    }
    store = new FileStore(dir, maxSize, maxCount);
  }

  public static DiskCache open(Context context, String name) {
    // Default limits are 50,000,000 bytes and Integer.MAX_VALUE files, so the count limit is
    // effectively never reached.
    return open(new File(context.getCacheDir(), name), 50 * 1000 * 1000, Integer
        .MAX_VALUE);
  }

  public static DiskCache open(File dir, long maxSize, int maxCount) {
    //基于内存的单例模式
    DiskCache ds = instances.get(dir.getAbsoluteFile() + processKey());
    if (ds == null) {
      ds = new DiskCache(dir, maxSize, maxCount);
      instances.put(dir.getAbsolutePath() + processKey(), ds);
    }
    return ds;
  }

  private static String processKey() {
    return "_" + android.os.Process.myPid();
  }

  /**
   * 读取缓存字符串，缓存过期时删除该缓存
   *
   * @param key 缓存键
   * @return 去掉头部后的数据
   */
  public String getString(String key) {
    //更新访问时间并取得缓存文件
    File file = store.touchFile(key);
    //文件是否存在
    if (file.exists()) {
      String res = null;
      //文件输入流
      BufferedReader br = null;
      try {
        br = new BufferedReader(new FileReader(file));
        String temp = "";
        String record;
        // Lines are appended without their line breaks, so a value stored with newlines comes back
        // joined into one line.
        while ((record = br.readLine()) != null) {
          temp += record;
        }
        // A value without a valid header never counts as expired, and stripHeader returns it
        // unchanged.
        if (!CacheHeader.isExpired(temp)) {
          res = CacheHeader.stripHeader(temp);
        } else {
          // Deletes the expired file while res stays null, so the caller gets the same result as
          // for a miss.
          remove(key);//移除过期的缓存文件
        }
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (br != null) {
          try {
            br.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      return res;
    }
    return null;
  }

  public void clear() {
    store.clearAll();
  }

  public void put(String key, String value, CacheCallback callback) {
    File file = store.fileFor(key);
    // Subtracts the size and count of any earlier file for this key before it is overwritten, so
    // addFile can count it again without counting it twice.
    store.forgetFile(file);
    //BufferedWriter 带缓冲区的write
    BufferedWriter bw = null;
    boolean failed = false;
    try {
      bw = new BufferedWriter(new FileWriter(file), 1024);
      bw.write(value);
    } catch (IOException e) {
      e.printStackTrace();
      failed = true;
    } finally {
      if (bw != null) {
        try {
          bw.flush();
          bw.close();
        } catch (IOException e) {
          e.printStackTrace();
          failed = true;
        }
      }
      // Runs even when the write failed, so whatever file was left is still counted and can
      // trigger eviction of older files.
      store.addFile(file);
      if (callback != null) {
        if (failed) {
          callback.onFailure();
        } else {
          callback.onSuccess();
        }
      }
    }
  }

  public boolean remove(String key) {
    return store.deleteFile(key);
  }

  /**
   * Expected header at the start of a value: a 13-character creation time in milliseconds, '-', a
   * lifetime in seconds, a space, then the data. Example "0000000001000-60 hello": created 1000
   * and lifetime 60, so it is expired once the clock passes 1000 + 60 * 1000 = 61000 ms, and
   * stripHeader returns "hello". put writes values as given, so only values that already carry
   * this header can expire.
   */
  private static class CacheHeader {

    /**
     * Compares each byte with the char, which works for ASCII characters such as ' ', and returns
     * the first matching index or -1.
     */
    private static int indexOfChar(byte[] target, char search) {
      for (int i = 0; i < target.length; i++) {
        if (target[i] == search) {
          return i;
        }
      }
      return -1;
    }

    private static boolean isExpired(byte[] target) {
      String[] headerArray = parseHeader(target);
      if (headerArray != null && headerArray.length == 2) {
        String created = headerArray[0];
        // Leading zeros are dropped before parsing; an all-zero field becomes empty, Long.valueOf
        // then throws, and the entry counts as not expired.
        while (created.startsWith("0")) {
          created = created.substring(1, created.length());
        }
        long createdLong;
        long expiredLong;
        try {
          createdLong = Long.valueOf(created);
          expiredLong = Long.valueOf(headerArray[1]);
        } catch (NumberFormatException e) {
          return false;
        }
        // The lifetime is in seconds and the creation time in milliseconds, hence the factor of
        // 1000.
        if (System.currentTimeMillis() > createdLong + expiredLong * 1000) {
          return true;
        }
      }
      return false;
    }

    /**
     * Behaves like Arrays.copyOfRange: it throws when to < from and zero-fills positions past the
     * end of original.
     */
    private static byte[] copyRange(byte[] original, int from, int to) {
      int newLength = to - from;
      if (newLength < 0) {
        throw new IllegalArgumentException(from + " > " + to);
      }
      byte[] copy = new byte[newLength];
      System.arraycopy(original, from,
          copy, 0,
          Math.min(original.length - from, newLength));
      return copy;
    }

    private static boolean isHeaderValid(byte[] target) {
      // Requiring the first space after index 14, with '-' at index 13, means neither numeric
      // field contains a space and the seconds field holds at least one character.
      return (target != null && target.length > 15
          && target[13] == '-' && indexOfChar(target, ' ') > 14);
    }

    private static boolean isExpired(String cache) {
      return isExpired(cache.getBytes());
    }

    private static String[] parseHeader(byte[] target) {
      if (isHeaderValid(target)) {
        return new String[]{new String(copyRange(target, 0, 13)),
            new String(copyRange(target, 14, indexOfChar(target, ' ')))};
      }
      return null;
    }

    private static String stripHeader(String cache) {
      if (cache != null && isHeaderValid(cache.getBytes())) {
        // Cuts at the first space; a valid header has no space before that point, so exactly the
        // header is removed.
        return cache.substring(cache.indexOf(' ') + 1, cache.length());
      }
      return cache;
    }
  }

  public class FileStore {

    /**
     * Last access time per file, in milliseconds, from which evictOldest picks the smallest. It is
     * a synchronized map because the scan thread and callers write to it concurrently.
     */
    private final Map<File, Long> timestamps = Collections.synchronizedMap(new HashMap<File, Long>());
    protected File cacheDir;
    private final long maxSize;
    private final int maxCount;
    private final AtomicLong totalSize;
    private final AtomicInteger fileCount;

    private FileStore(File cacheDir, long maxSize, int maxCount) {
      this.cacheDir = cacheDir;
      this.maxSize = maxSize;
      this.maxCount = maxCount;
      totalSize = new AtomicLong();
      fileCount = new AtomicInteger();
      scanExisting();
    }

    private File touchFile(String key) { //更新访问时间并返回缓存文件
      File f = fileFor(key);
      Long currTime = System.currentTimeMillis();
      f.setLastModified(currTime);
      // The entry is recorded even when the file does not exist yet; evictOldest later drops
      // entries whose file is gone.
      timestamps.put(f, currTime);
      return f;
    }

    private void scanExisting() {
      (new Thread(new Runnable() {
        @Override
        public void run() {
          // Takes the FileStore monitor, the same lock that forgetFile and addFile use, so their
          // counter updates cannot interleave with the scan. The totals set here replace whatever
          // was counted before the scan got the lock.
          synchronized (FileStore.this) {
            int size = 0;
            int count = 0;
            File[] files = cacheDir.listFiles();
            if (files != null) {
              for (File f : files) {
                size = (int) (size + fileSize(f));
                ++count;
                timestamps.put(f, f.lastModified());
              }
              totalSize.set(size);
              fileCount.set(count);
            }
          }
        }
      })).start();
    }

    private synchronized void forgetFile(File f) {
      if (f.exists()) {
        totalSize.addAndGet(-fileSize(f));
        fileCount.addAndGet(-1);
      }
    }

    private synchronized void addFile(File f) {
      // Evicts until one more file fits under maxCount, lowering the count once per eviction.
      // Example: with maxCount 3 and 3 files, one file is evicted, leaving 2, and the new file
      // then makes 3.
      for (int currTime = fileCount.get(); currTime + 1 > maxCount; currTime = fileCount.addAndGet(-1)) {
        long freed = evictOldest();
        totalSize.addAndGet(-freed);
      }
      fileCount.addAndGet(1);
      long size = fileSize(f);

      long freed;
      // Evicts the oldest files until the new size fits under maxSize or no timestamps remain; the
      // count drops only when a non-empty file was freed. Example: maxSize 100, total 90, new file
      // 30: evicting a 40-byte file leaves 50, 50 + 30 fits, and the total ends at 80.
      for (long ts = totalSize.get(); ts + size > maxSize && !timestamps.isEmpty(); ts = totalSize.addAndGet(-freed)) {
        freed = evictOldest();
        if (freed > 0) {
          fileCount.addAndGet(-1);
        }
      }
      totalSize.addAndGet(size);
      Long ts1 = Long.valueOf(System.currentTimeMillis());
      f.setLastModified(ts1.longValue());
      timestamps.put(f, ts1);
    }

    private long fileSize(File f) {
      return f.length();
    }

    private File fileFor(String key) {
      // Names the file by the key's String.hashCode, so key "1" becomes file "49", and keys with
      // equal hash codes share one file.
      return new File(cacheDir, "" + key.hashCode());
    }


    private void clearAll() {
      timestamps.clear();
      totalSize.set(0L);
      fileCount.set(0);
      File[] files = cacheDir.listFiles();
      if (files != null) {
        for (File f : files) {
          f.delete();
        }
      }
    }

    private long evictOldest() {
      long smallestSize = 0L;
      //如果map不是空的
      if (!timestamps.isEmpty()) {
        File leastRecent = null;
        Long oldestTs = null;
        Set<Map.Entry<File, Long>> entries = timestamps.entrySet();
        // Iterating a synchronized map's entry set requires holding the map's own lock.
        synchronized (timestamps) {//加锁，阻止其他线程的修改
          //Entry是键值对
          for (Map.Entry<File, Long> currentEntry : entries) {
            if (leastRecent == null) {//开始的时候第一次赋值
              leastRecent = currentEntry.getKey();
              oldestTs = currentEntry.getValue();
            } else {//找出时间更早的
              Long currentTs = currentEntry.getValue();
              if (currentTs < oldestTs) {//当时间更早时，赋新的值
                leastRecent = currentEntry.getKey();
                oldestTs = currentEntry.getValue();
              }
            }
          }
        }
        // The size is read before deletion. An entry whose file is already gone is also dropped,
        // and the returned size is then 0, because File.length gives 0 for a missing file.
        smallestSize = fileSize(leastRecent);
        //删除成功则从记录中移除
        if (leastRecent.delete() || !leastRecent.exists()) {
          timestamps.remove(leastRecent);
        }
        return smallestSize;
      }
      return smallestSize;
    }

    private boolean deleteFile(String key) {
      // touchFile first records a timestamp for the file that is deleted next. The result is
      // File.delete's, which is false when no file existed.
      File file = touchFile(key);
      return file.delete();
    }
  }
}
