package com.obrenia.yongpai.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File sizes, deletion, and reading assets and streams whole.
 */
public class FileUtils {

    /**
     * Size in bytes of a file, or of everything under a folder; 0 when the path does not exist.
     */
    public static long getFileSize(String path) {
        return path == null ? 0 : sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Deletes a file, or a folder with everything under it.
     */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * The text of a file under assets/, read as UTF-8; null when it cannot be read.
     */
    public static String readAssetFile(String name, Context context) {
        try {
            return new String(readBytes(context.getAssets().open(name)), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the stream to its end and closes it; the bytes are handed back as a new stream.
     */
    public static InputStream readAsStream(InputStream in) throws IOException {
        return new ByteArrayInputStream(readBytes(in));
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
