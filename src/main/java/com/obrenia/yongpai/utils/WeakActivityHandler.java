/*
 * Handler that holds its Activity only through a WeakReference, so pending messages do not keep
 * the Activity reachable; handleMessage reads the reference and does nothing else with it.
 */
package com.obrenia.yongpai.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 防止内存泄漏(利用WeakReference)，使GC很快
 */
public class WeakActivityHandler<T extends Activity> extends Handler {
    protected final WeakReference<T> activityRef;

    public WeakActivityHandler(T activity) {

        activityRef = new WeakReference<T>(activity);
    }

    @Override
    public void handleMessage(Message msg)
    {
        T activity = activityRef.get();
        if (null == activity)
        {
        }
    }
}
