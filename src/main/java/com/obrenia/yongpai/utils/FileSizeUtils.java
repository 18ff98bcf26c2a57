package com.obrenia.yongpai.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtils {

	/**
	 * @Title: convertSize
	 * @Description: 日志文件大小单位换算
	 * @param @param size
	 * @param @param unitType
	 */
	private static double convertSize(long size, int unitType) {
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		double result = 0.00;
		switch (unitType) {
		case 1: // B
			result = Double.valueOf(df.format(size));
			break;
		case 2: // KB
			result = Double.valueOf(df.format(size / (double) 1024));
			break;
		case 3: // MB
			result = Double.valueOf(df.format(size / (double) 1048576));
			break;
		case 4: // GB
			result = Double.valueOf(df.format(size / (double) 1073741824));
			break;
		}
		return result;
	}

	/**
	 * @Title: getFileSize
	 * @Description: 输入路径，获取文件大小(B\KB\MB\GB)
	 * @param @param filePath
	 * @param @param unitType
	 * @param @return
	 * 
	 *        unitType:1--（B）2--（KB）3--（MB）4--（GB）
	 */
	public static double getFileSize(String filePath, int unitType) {
		File file = new File(filePath);
		long blockSize = 0;
		try {
			if (file.isDirectory()) {
				// 获取指定日志文件夹大小
				blockSize = getDirectorySize(file);
			} else {
				// 获取指定日志文件大小
				blockSize = getSingleFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		return convertSize(blockSize, unitType);

	}

	/**
	 * @Title: getSingleFileSize
	 * @Description: 获取指定文件大小
	 * @param @param file
	 * @param @return
	 * @param @throws IOException
	 */
	private static long getSingleFileSize(File file) throws IOException {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			file.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * @Title: getDirectorySize
	 * @Description: 获取指定文件夹大小
	 * @param @param f
	 * @param @return
	 * @param @throws IOException
	 */
	private static long getDirectorySize(File f) throws IOException {
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirectorySize(flist[i]);
			} else {
				size = size + getSingleFileSize(flist[i]);
			}
		}
		return size;
	}
}
