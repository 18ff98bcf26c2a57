/*
 * Resolves content URIs to file paths and writes JPEG files sized toward a byte budget.
 * saveVideoThumbnail builds a full-screen frame from a video and hands it to compressBitmapToFile.
 * That method searches for a JPEG quality whose output fits the budget, writes the file at that
 * quality and recycles the bitmap.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	
	public static String getPathFromUri(Context context, Uri uri){
		Cursor cursor = null;
		try{
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(uri, proj, null, null, null);  
			String path = null;
			// A null cursor falls back to the URI's own path. Any exception, such as a missing
			// DATA column, yields null.
			if (cursor!=null) {
	            cursor.moveToFirst();
	            int column_index = cursor
	                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	             path = cursor.getString(column_index);
			}else {//cursor is null
				 path = uri.getPath();
			}
            return path;

        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try {
                if(null != cursor){
                    cursor.close();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
		return null;
		
	}
	
	
	/**
     * 压缩Bitmap并保存到指定位置，保存出错时返回false，
     * 最后如果bitmap对象没有被回收的话，会去回收该对象
     * @param bitmap	源Bitmap
     * @param targetSize	目标文件大小(字节)
     * @param targetPath	目标文件路径
     * @return boolean	是否保存成功
     * @throws IOException
     */
    public static boolean compressBitmapToFile(Bitmap bitmap, long targetSize, String targetPath) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int options = 100;
        int quality = 90;
        //先以90的质量压缩，把压缩后的数据存放到os中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        // If quality 90 fits the budget it is used as is; otherwise the result at quality 50
        // decides which search runs below.
        if(os.toByteArray().length > targetSize) {
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
            if(os.toByteArray().length > targetSize) {
                quality = 50;
                //从50开始继续降低质量，直到小于目标大小
                do {
                    if(quality <= 0) {
                        quality = 100;
                        break;
                    }
                    quality = quality - 10;
                    os.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                } while(os.toByteArray().length >= targetSize);
            } else {
                //从90开始降低质量，找到第一个小于目标大小的质量，找不到则用100
                while(quality >= 50) {
                    quality = quality - 10;
                    os.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                    if(os.toByteArray().length < targetSize) {
                        options = quality;
                        break;
                    }
                }
                quality = options;
            }
        }
        os.close();
        try {
            //写入文件
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetPath));
            // The bitmap is compressed again here at the chosen quality, this time writing
            // straight to the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // The bitmap is recycled whether the write succeeded or failed, so callers must
                // not use it after this call.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception e1) {	// 守护异常
                e1.printStackTrace();
            }
        }
    }
    
	public static boolean saveVideoThumbnail(String videoPath, String targetPath, int targetSize) {
    	boolean result = false;
    	Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
    	// targetSize is in kilobytes, so 100 becomes a budget of 102,400 bytes.
    	long targetKb = targetSize * 1024;
    	try {
    		result = compressBitmapToFile(bitmap, targetKb, targetPath);
		} catch (Exception e) {	// 守护异常
			e.printStackTrace();
		}
    	return result;
    }
}
