/*
 * Static device queries. getRomName reads build.prop from the system directory and returns a tag
 * string on the first matching key group. It then checks a display id fetched by reflection from
 * android.os.SystemProperties. Other helpers check whether either location provider is on and
 * whether a given activity is on top of the most recent task.
 */
package com.pl.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class DeviceUtils {

	/**
	 * 获取系统类型
	 */
	public static String getRomName() {
		// Stays null, so null is returned when no group matches or reading the file throws
		// IOException.
		String ROM_TYPE = null;
		try {
			// 读取系统配置信息build.prop类
			Properties prop = new Properties();
			FileInputStream in = new FileInputStream(new File(Environment
					.getRootDirectory(), "build.prop"));
			try {
				prop.load(in);
			} finally {
				// Closes the stream even when load fails; the IOException then reaches the outer
				// catch.
				in.close();
			}

			// MIUI
			String miui_ui = prop.getProperty("ro.miui.ui.version.code", null);
			String miui_ui2 = prop.getProperty("ro.miui.ui.version.name", null);
			String miui_ui3 = prop.getProperty("ro.miui.internal.storage", null);
			// Any one key being present is enough and values are ignored; groups are tested in
			// order, and the first match wins.
			if ((miui_ui != null) || (miui_ui2 != null) || (miui_ui3 != null)) {
				return "sys_miui";
			}

			// EMUI
			String emui = prop.getProperty("ro.build.hw_emui_api_level", null);
			String emui2 = prop.getProperty("ro.build.version.emui", null);
			String emui3 = prop.getProperty("ro.confg.hw_systemversion", null);
			if ((emui != null) || (emui2 != null) || (emui3 != null)) {
				return "sys_emui";
			}

			// FlyMe
			String flyme = getBuildDisplayId().toLowerCase();
			if (flyme.contains("flyme")) {
				return "sys_flyme";
			}



		} catch (IOException e) {
			e.printStackTrace();
		}

		return ROM_TYPE;
	}

	/**
	 * Any reflective failure, such as a missing class or method or an invocation error, falls back
	 * to defaultValue. The static method ignores the clazz receiver.
	 */
	private static String getSystemProperty(String key, String defaultValue){
		String working = defaultValue;
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method method = clazz.getMethod("get", String.class, String.class);
			working = (String) method.invoke(clazz, key, defaultValue);
		}catch (Exception e) {
			working = defaultValue;
		}
		return working;
	}

	private static String getBuildDisplayId() {
		return getSystemProperty("ro.build.display.id", "");
	}


	/**
     * Checks if location is enabled on the device
     * @param context
     * @return true if enabled
     */
    public static final boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either the GPS or the network provider is enabled.
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps_enabled || network_enabled;
    }
    
    
	public static boolean isTopActivity(Context context,String packageName, String activityName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single most recent task is requested; both the package and the class name of
		// its top activity must match.
		ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);

		return info != null ? TextUtils.equals(info.topActivity.getPackageName(), packageName)
				&& TextUtils.equals(info.topActivity.getClassName(), activityName) : false;
	}
}
