/*
 * Wraps android.util.Log: debug and error use the caller's tag, and log uses info level with the
 * fixed tag. String.valueOf turns a null message into "null".
 */
package com.pl.base.util;

import android.util.Log;

/**
 * Log lines for the framework's requests and services.
 */
public class LogUtil
{
    private static final String TAG = "yongpai";

    public static void debug(String tag, String msg)
    {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg)
    {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg)
    {
        Log.i(TAG, String.valueOf(msg));
    }

}
