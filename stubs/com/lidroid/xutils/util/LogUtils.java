// Stand-in for xUtils 2 (not served by any registry): logs through android.util.Log, tagged with the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    private static String tag() {
        String name = new Throwable().getStackTrace()[2].getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static void d(String content) {
        Log.d(tag(), content);
    }

    public static void e(String content) {
        Log.e(tag(), content);
    }

    public static void w(String content) {
        Log.w(tag(), content);
    }

    public static void w(Throwable tr) {
        Log.w(tag(), tr);
    }
}
