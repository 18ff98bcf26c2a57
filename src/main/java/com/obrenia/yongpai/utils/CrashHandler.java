/*
 * Replaces the process-wide uncaught-exception handler so that a crash shows a toast, writes a log
 * file to external storage and then kills the process. init must run first: it stores the context
 * used for the toast, the string lookup and the device info, and it keeps the previous handler. On
 * a crash, uncaughtException calls handleException, which starts the toast thread and calls
 * saveCrashLog. saveCrashLog calls collectDeviceInfo before building the file name, because that
 * call sets deviceId.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.seldenia.iluqiao.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

/**
 * 异常拦截转移
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	/**
	 * 系统默认的UncaughtException处理类
	 */
	private Thread.UncaughtExceptionHandler previousHandler;
	private Context context;
	private String deviceId;

	public static CrashHandler getInstance() {
		if (instance == null) {

			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so the previous handler runs
		// only then. Every non-null crash goes to the sleep-and-kill branch.
		if (!handleException(ex) && previousHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			previousHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The 3000 ms pause gives the toast thread time to display before the process is
				// killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			// 退出程序
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	public void init(Context context) {
		this.context = context;
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
		Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
	}

	/**
	 * 自定义错误处理,收集错误信息并保存到文件.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A new thread has no Looper and a Toast needs one. loop() keeps this thread
				// running until the process dies.
				Looper.prepare();
				Toast.makeText(
						context,
						context.getString(R.string.crash_handler_toast_info),
						Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}).start();

		saveCrashLog(ex);
		return true;
	}

	private String collectDeviceInfo() {
		String logInfo = "";
		logInfo += "crash time:";
		// hh is the 12-hour clock, so the time line carries no AM/PM marker.
		logInfo += (DateFormat.format("yyyy-MM-dd hh:mm:ss",
				System.currentTimeMillis()));
		logInfo += "\n";
		deviceId = AppUtil.getDeviceId(context);
		logInfo += "DeviceID:" + deviceId + "\n";
		logInfo += "CustChanName:" + AppUtil.getAppVersionName(context) + "\n";
		logInfo += "CurrentAppVersion:" + AppUtil.getAppVersionName(context)
				+ "\n";
		logInfo += "CurrentVersion:" + AppUtil.getAppVersionName(context) + "\n";
		LogUtils.e("CrashHandler " + logInfo);
		return logInfo;
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 */
	private void saveCrashLog(Throwable ex) {

		StringBuffer buf = new StringBuffer();
		buf.append(collectDeviceInfo() + "\n");
		StringWriter errorinfo = new StringWriter();
		PrintWriter printWriter = new PrintWriter(errorinfo);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Each nested cause is printed after the top trace, walking the chain until getCause
		// returns null.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		LogUtils.e("CrashHandler " + errorinfo.toString());

		printWriter.close();
		buf.append(errorinfo.toString() + "\n");
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// field.get(null) reads static values. A field that fails to read or holds null
				// throws, and the catch logs it and moves on.
				String line = field.getName() + ":" + field.get(null).toString()
						+ "\n";
				LogUtils.e("CrashHandler " + line);
				buf.append(line);
			} catch (Exception e) {
				LogUtils.e("CrashHandler an error occured when collect crash info:"
						+ e.toString());
			}
		}
		try {
			String time = DateFormat.format("yyyy_MM_dd_hh_mm_ss",
					System.currentTimeMillis()).toString();
			String fileName = "crash_" + deviceId + "_" + time + ".log";
			String path = Environment.getExternalStorageDirectory()
					+ "/CrashInfo";
			// Nothing is written when external storage is not mounted; the report then exists only
			// in the log output.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + "/"
						+ fileName);

				try {
					fos.write(buf.toString().getBytes());
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			LogUtils.e("CrashHandler an error occured while writing file:"
					+ e.toString());
		}
	}
}
