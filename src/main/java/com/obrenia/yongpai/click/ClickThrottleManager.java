/*
 * Keeps one ClickThrottle per string key in a shared static map, so separate call sites are
 * throttled independently; removeByPrefix drops every entry whose key starts with the prefix.
 */
package com.obrenia.yongpai.click;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/***
 * 点击事件管理类 -- 用于对View设置点击事件的管理
 */
public class ClickThrottleManager {
	public static Map<String, ClickThrottle> throttles = new HashMap<String, ClickThrottle>();

	public static void removeByPrefix(String prefix) {
		Iterator<String> keys = throttles.keySet().iterator();
		while (keys.hasNext()) {
			if (keys.next().startsWith(prefix)) {
				keys.remove();
			}
		}
	}

	public static boolean check(String classAndMethod, String objectName) {
		return check(classAndMethod, objectName, 500);
	}

	public static boolean check(String classAndMethod, String objectName, long minInterval) {
		// The key is the plain concatenation of both arguments; a missing throttle is created on
		// demand, and its first check passes because lastClickTime starts at 0.
		ClickThrottle throttle = throttles.get(classAndMethod + objectName);
		if (throttle == null) {
			throttle = new ClickThrottle();
			throttles.put(classAndMethod + objectName, throttle);
		}
		return throttle.check(minInterval);
	}

}
