/*
 * Shows a short toast for a string resource, creating a new toast on each call.
 */
package com.pl.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils
{

    public static boolean enabled = true;

    public static void showToast(Context context, int resId)
    {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

}
