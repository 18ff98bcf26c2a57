/*
 * Downloads an APK on a background thread into the apks folder on external storage and reports
 * through UpdateHandler messages handled on the looper that called onStartCommand. Message 3
 * refreshes the progress notification; 2 marks completion and stops the service; 4 cancels the
 * notification, shows a toast, deletes the partial file and stops. onStartCommand must run first,
 * because it builds the notification, RemoteViews and handler that the thread relies on. A bound
 * client pauses, resumes, reads progress and speed, or cancels the notification through
 * UpdateBinder.
 */
package com.obrenia.yongpai.zhukun.Service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obrenia.yongpai.zhukun.Activity.settings.DownloadActivity;
import com.seldenia.iluqiao.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

	private File apkFile = null;
	private boolean isCancelled = false;
	private int progress = 0;
	private NotificationManager notificationManager;
	private Notification notification;
	private UpdateHandler handler;
	private RemoteViews remoteViews;
	boolean dirCreated;
	private int notificationId = 1234;
	private UpdateBinder binder = new UpdateBinder();
	/**
	 * Static so they outlive this instance; isDownloading is cleared in onDestroy, while
	 * isDownloadDone is set by message 2 and not reset here.
	 */
	public static boolean isDownloading = false;
	public static boolean isDownloadDone = false;
	/**
	 * volatile because the binder writes it from the caller's thread while the download thread
	 * polls it.
	 */
	private volatile boolean isPaused = false;

	/**
	 * A double, so the progress division below is not integer division.
	 */
	private double totalSize;
	private double lastTime;
	private double speed;

	private void downloadApk(final String downloadUrl, final String apkName) {
		new Thread() {
			public void run() {

				HttpURLConnection conn = null;
				InputStream inputStream = null;
				FileOutputStream fos = null;
				try {
					isDownloading = true;
					int length;
					URL url = new URL(downloadUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					totalSize = conn.getContentLength();
					inputStream = conn.getInputStream();

					if (inputStream != null) {
						File tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/iluqiao/apks");
						if (!tempFile.exists() && !tempFile.isDirectory()) {
							dirCreated = tempFile.mkdirs();
						}
						// Any existing APK of the same name is deleted so the new file starts
						// empty.
						apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/iluqiao/apks/" + apkName + ".apk");
						if (apkFile.exists()) {
							apkFile.delete();
						}
						apkFile.createNewFile();

						BufferedInputStream bis = new BufferedInputStream(inputStream);
						fos = new FileOutputStream(apkFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos);

						long downloadedSize = 0;
						byte[] buffer = new byte[1024];
						// The loop also ends when isCancelled is set; the partial file is then
						// deleted below instead of being reported as done.
						while ((length = bis.read(buffer)) != -1 && !isCancelled) {
							bos.write(buffer, 0, length);
							downloadedSize += length;
							// With totalSize 2,048,000 and 1,024,000 bytes read, process is 50; a
							// message goes out only when it rises at least one point over the last
							// reported value.
							int process = (int) (downloadedSize / totalSize * 100);

							if (process - UpdateService.this.progress >= 1) {
								UpdateService.this.progress = process;
								// 3: 刷新进度
								Message msg = handler.obtainMessage(3, Integer.valueOf(process));
								handler.sendMessage(msg);
							}

							// Pausing blocks this thread in 100 ms steps with the connection open;
							// lastTime keeps moving so the next speed reading excludes the paused
							// time.
							while (isPaused) {
								Thread.sleep(100);
								lastTime = System.currentTimeMillis();
							}
						}

						bos.flush();
						bos.close();
						fos.flush();
						fos.close();
						inputStream.close();
						bis.close();
						conn.disconnect();
					}

					if (!isCancelled) {
						// 2: 下载完成
						Message msg = handler.obtainMessage(2, apkFile);
						handler.sendMessage(msg);
					} else {
						apkFile.delete();
					}
				} catch (HttpRetryException e) {
					// 4: 下载失败
					Message msg = handler.obtainMessage(4, "下载更新文件失败");
					handler.sendMessage(msg);

				} catch (IOException e) {
					Message msg = handler.obtainMessage(4, "下载更新文件失败");
					handler.sendMessage(msg);

				} catch (Exception e) {
					Message msg = handler.obtainMessage(4, "下载更新文件失败");
					handler.sendMessage(msg);
				} finally {
					// Runs again here so the streams are released when an exception skips the
					// explicit closes; closeQuietly swallows errors from a repeated close.
					closeQuietly(fos);
					closeQuietly(inputStream);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDownloading = false;
		Log.d("UpdateService", "onDestroy");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("UpdateService", "onStart");
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("UpdateService", "onStartCommand");
		// A null intent, as on a sticky restart, carries no URL, so the service stops and asks not
		// to be restarted.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		remoteViews = new RemoteViews(getPackageName(), R.layout.version_update);  //自定义通知布局
		Intent newintent = new Intent(UpdateService.this, DownloadActivity.class);
		newintent.putExtra("isDownload", true);
		PendingIntent contentItent = PendingIntent.getActivity(UpdateService.this, 0, newintent, 0);
		Notification.Builder builder = new Notification.Builder(this).setContentTitle(getString(R.string.app_name) + "更新").setDefaults(Notification.DEFAULT_LIGHTS).setContentIntent(contentItent)
				.setSmallIcon(android.R.drawable.stat_sys_download).setWhen(System.currentTimeMillis());

		// Newer APIs take the custom layout through setCustomContentView, older ones through
		// setContent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			builder.setCustomContentView(remoteViews);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder.setContent(remoteViews);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			notification = builder.getNotification();
		}

		notificationManager.notify(notificationId, notification);
		// The handler is bound to the calling thread's looper so notification and toast updates
		// run there; the initial 0% message draws the bar before the thread starts.
		handler = new UpdateHandler(Looper.myLooper(), this);
		Message msg = handler.obtainMessage(3, Integer.valueOf(0));
		handler.sendMessage(msg);
		lastTime = System.currentTimeMillis();
		downloadApk(intent.getStringExtra("down_url"), intent.getStringExtra("apk_name"));
		return super.onStartCommand(intent, flags, startId);
	}

	class UpdateHandler extends Handler {
		private Context context;

		public UpdateHandler(Looper looper, Context cxt) {
			super(looper);
			context = cxt;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0: // 提示
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 2: // 下载完成
					progress = 100;
					isDownloadDone = true;
					stopSelf();
					break;
				case 3: // 刷新进度
					long thisTime = System.currentTimeMillis();
					// KB per second for one percent of the file: totalSize 2,048,000 gives 20 KB
					// per step, and a step taking 2000 ms gives 10. A zero interval yields
					// infinity, which getSpeed maps to 0.
					speed = totalSize * 0.01 / 1024 / ((thisTime - lastTime) / 1000);
					lastTime = thisTime;
					remoteViews.setTextViewText(R.id.tv_Process, "已下载" + progress + "%");
					remoteViews.setProgressBar(R.id.ProgressBar, 100, progress, false);
					notification.contentView = remoteViews;
					notificationManager.notify(notificationId, notification);
					break;
				case 4: // 下载失败
					notificationManager.cancel(notificationId);
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					if (apkFile != null) {
						apkFile.delete();
					}
					stopSelf();
					break;
				default:
					break;
				}
			}
		}
	}

	public class UpdateBinder extends Binder {
		public void resumeDownload() {
			Log.d("UpdateService", "resumeDownload");
			isPaused = false;
		}

		public void pauseDownload() {
			Log.d("UpdateService", "pauseDownload");
			isPaused = true;
		}

		public int getProgress() {
			return progress;
		}

		public double getSpeed() {
			double temp = speed;
			if (Double.isNaN(temp) || Double.isInfinite(temp)) {
				return 0;
			}
			// Truncates to one decimal, e.g. 12.37 becomes 12.3.
			return (long) (temp * 10) / 10.0;
		}

		public void cancelNotification() {
			if (notificationManager != null) {
				notificationManager.cancel(notificationId);
			}
		}
	}

}
