/*
 * Lazily creates one DataManager per process; the synchronized getInstance stops two threads from
 * each building one.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;

/**
 * One instance per process, bound to the application context.
 */
public class DataManager {
    private static DataManager instance;
    private final Context context;

    private DataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            // Later calls ignore their context argument.
            instance = new DataManager(context);
        }
        return instance;
    }
}
