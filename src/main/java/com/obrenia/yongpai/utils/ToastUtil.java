/*
 * Shows toasts from any thread by posting the work to the main looper, and reuses one static Toast
 * for every message. The first call with a non-null context creates the toast from the application
 * context. Later calls change its text and duration and show it again, so a new message replaces
 * the current one instead of queueing. The int and String overloads follow the same steps, and the
 * two-argument forms use Toast.LENGTH_SHORT.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 公共类
 */

public class ToastUtil {
    public static boolean enabled = false;

    /**
     * Bound to the main looper, so the Runnables run on the UI thread even when posted from a
     * worker thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by all calls. It holds the application context, not the caller's context.
     */
    private static Toast toast;
    private static Object lock = new Object();

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final int resId, final int duration) {
        ToastUtil.handler.post(new Runnable() {
            @Override
            public void run() {
                // Serializes access to the shared toast across runs.
                synchronized (lock) {
                    if (ToastUtil.toast != null)  {
                        // reuse the existing toast with its current view
                        toast.setView(toast.getView());
                        toast.setText(resId);
                        toast.setDuration(duration);
                    } else if (context != null) {
                        // Using the application context keeps the static toast from holding on to
                        // an Activity.
                        ToastUtil.toast = Toast.makeText(context.getApplicationContext(), resId, duration);
                    }
                    if (ToastUtil.toast != null) {
                        try {
                            // Any exception from show is printed and swallowed inside the posted
                            // Runnable.
                            ToastUtil.toast.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final String text, final int duration) {
        ToastUtil.handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (ToastUtil.toast != null)  {
                        // reuse the existing toast with its current view
                        toast.setView(toast.getView());
                        toast.setText(text);
                        toast.setDuration(duration);
                    } else if (context != null) {
                        ToastUtil.toast = Toast.makeText(context.getApplicationContext(), text, duration);
                    }
                    if (ToastUtil.toast != null) {
                        try {
                            ToastUtil.toast.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

}
