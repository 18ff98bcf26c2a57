package com.obrenia.yongpai;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obrenia.yongpai.bean.AppConf;
import com.obrenia.yongpai.service.connector.StatusServiceConnector;
import com.obrenia.yongpai.utils.CrashHandler;
import com.obrenia.yongpai.zhukun.util.ServerTimeManager;
import com.pl.framework.FrameworkConfig;
import com.pl.framework.http.HttpType;
import com.pl.framework.image.ImageLoaderType;
import com.pl.yongpai.image.LocationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up crash logging, the framework's HTTP/image stack, the location client,
 * the foreground-status and server-time services, and holds the app-wide state its screens share.
 */
public class AppApplication extends Application {
	/**
	 * Action of the "login required" broadcast; ShowLoginReceiver opens the login screen for it.
	 */
	public static final String ACTION_SHOW_LOGIN = "AppApplication.ShowLoginActivity";

	private static AppApplication instance;
	/** App config built by AppConfService. */
	public static AppConf confApp;
	/** When the last SMS code was requested (0: none running); the 60 s resend countdown runs from it. */
	public static long time = 0;
	public static LocationHelper locationService;
	/** Detail screens open right now. */
	private static List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CrashHandler.getInstance().init(this);
		FrameworkConfig.init(this, false, HttpType.XUTILS3, ImageLoaderType.XUTILS3);
		locationService = new LocationHelper(getApplicationContext());
		StatusServiceConnector.getInstance(this).bind();
		ServerTimeManager.getInstance(this).bindTimeService();
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Closes the open screens, stops the services and ends the process.
	 */
	public static void finishProgram() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
		StatusServiceConnector.getInstance(instance).unbind();
		ServerTimeManager.getInstance(instance).unbindTimeService();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Asks for a login: the reply said the session is missing or expired.
	 */
	public static void sendBroadcastForLogin() {
		Intent intent = new Intent(ACTION_SHOW_LOGIN);
		intent.setPackage(instance.getPackageName());
		instance.sendBroadcast(intent);
	}
}
