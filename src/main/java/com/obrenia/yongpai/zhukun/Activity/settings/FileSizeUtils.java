/*
 * Adds up the byte lengths of all regular files under a directory, recursing into subdirectories,
 * and turns a byte count into short text with a unit suffix. The two static methods are
 * independent, but the long that getFolderSize returns can be passed straight to formatFileSize.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import java.io.File;
import java.math.BigDecimal;

/**
 * 计算文件夹总大小、格式化文件大小的工具类
 */
public class FileSizeUtils {

    /**
     * 获取文件大小
     */
    public static long getFolderSize(File file) {

        // The sum carries through the recursive calls. If listFiles gives null (not a directory,
        // or unreadable), the result is 0. If an exception is caught mid-loop, the partial sum
        // gathered so far is returned.
        long size = 0;

        try {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    // 如果下面还有文件
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 返回格式化之后的文件大小
     *
     * @param fileSize 单位byte
     */
    public static String formatFileSize(double fileSize) {
        double fileSizeTemp = fileSize;
        //不足1KB就以Byte显示
        fileSizeTemp /= 1024;
        if (fileSizeTemp < 1) {
            // Below 1024 the raw double is printed, so 512 gives "512.0Byte".
            return fileSize + "Byte";
        }
        if (fileSizeTemp / 1024 < 1) {
            // The value goes through Double.toString so that rounding works on the printed
            // decimal. For example, 1536 bytes gives 1.5, which prints as "1.50KB".
            BigDecimal bigDecimal = new BigDecimal(Double.toString(fileSizeTemp));
            BigDecimal setScale = bigDecimal
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            return setScale.toPlainString() + "KB";
        }
        fileSizeTemp /= 1024;

        //不足1GB就以MB显示
        if (fileSizeTemp / 1024 < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(fileSizeTemp));
            BigDecimal setScale = bigDecimal
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            return setScale.toPlainString() + "MB";
        }

        //不足1TB就以GB显示
        fileSizeTemp /= 1024;
        if (fileSizeTemp / 1024 < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(fileSizeTemp));
            BigDecimal setScale = bigDecimal
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            return setScale.toPlainString() + "GB";
        }
        fileSizeTemp /= 1024;

        //最多到TB为止，更大的也以TB显示
        BigDecimal bigDecimal = new BigDecimal(fileSizeTemp);
        BigDecimal setScale = bigDecimal
                .setScale(2, BigDecimal.ROUND_HALF_UP);
        return setScale.toPlainString() + "TB";
    }
}
