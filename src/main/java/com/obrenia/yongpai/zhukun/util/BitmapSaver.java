/*
 * Shrinks a bitmap and writes it as a file under external storage. saveBitmap stores the target
 * path in the static savePath, which saveToFile reads, so calling saveToFile directly writes to
 * whatever path the last saveBitmap call set. Shrinking runs in three passes: a JPEG quality pass,
 * size-based subsampling towards 480 by 800, and a quality loop that aims for about 100 KB.
 */
package com.obrenia.yongpai.zhukun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    /**
     * Relative to the external storage directory. It is shared by all callers and overwritten on
     * every saveBitmap call.
     */
    public static String savePath;

    public static void saveBitmap(Bitmap image, String path) {
        savePath = path;
        // The boolean from saveToFile is dropped, so saveBitmap gives no sign of a failed write.
        Bitmap bitmap = compressForUpload(image);
        saveToFile(bitmap);
    }

    public static boolean saveToFile(Bitmap image) {
        Log.e("TAG", "保存图片");
        // Creates the temp folder if it is missing. The output file goes to savePath, which does
        // not have to lie inside that folder.
        File tempFile = new File(Environment.getExternalStorageDirectory(), "/newsapp/temp");
        if (!tempFile.exists() && !tempFile.isDirectory()) {
            tempFile.mkdirs();
        }

        File file = new File(Environment.getExternalStorageDirectory(), savePath);
        // An existing file at the target path is deleted first, so each save replaces the previous
        // one.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG ignores the quality value, so the file is lossless even though the pixels
            // already went through JPEG compression.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            Log.i("TAG", "已经保存");
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * compress the given bitmap.
     *
     * @param image the given bitmap
     * @return the compressed bitmap
     */
    private static Bitmap compressForUpload(Bitmap image) {
        /**
         * 第一次压缩，质量压缩，如果压缩后大于1M重新压缩
         */
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Size is measured in whole KB. If the JPEG at quality 100 is larger than 1024 KB, the
        // reset buffer is refilled at quality 50.
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }

        /**
         * 第二次压缩，按尺寸采样解码
         */
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // decoded. The flag is cleared right after so that the second decode loads the image.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        int be = 1;// be=1表示不缩放
        // Landscape or square images are limited by width and portrait images by height. For
        // example, 1920x1080 gives 1920/480 = 4, and 1080x2340 gives 2340/800 = 2.925, which
        // truncates to 2. The decoder uses a power of two for the final sample size.
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Images already within 480 by 800 keep be = 1 and are decoded at full size.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;
        // A fresh stream is needed because the bounds-only decode has already read the first one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

        /**
         * 第三次压缩，压到100KB以内
         */
        return compressToQuality(bitmap);
    }

    private static Bitmap compressToQuality(Bitmap image) {
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        long size = baos.toByteArray().length / 1024;
        // Inside the loop, encoding happens before quality is lowered, so the qualities tried are
        // 100, 100, 90 and so on down to 0. The loop stops at the first result of 100 whole KB or
        // less, or after quality 0, and keeps that last encoding.
        while (size > 100 && quality >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            size = baos.toByteArray().length / 1024;
            quality -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }
}
