package com.pl.base.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

import com.seldenia.iluqiao.R;

/**
 * Gives a screen the app's status bar: the title bar's colour, with dark icons where the system
 * allows (API 23 and up).
 */
public class ActivityHelper
{

    public static void init(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = activity.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.bg_titlebar));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    public static void attach(Activity activity)
    {
        init(activity);
    }

    public static void bind(Activity activity)
    {
        init(activity);
    }

}
