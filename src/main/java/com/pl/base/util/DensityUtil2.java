package com.pl.base.util;

import android.content.Context;

/**
 * dp to pixels, and distances in metres as text.
 */
public class DensityUtil2
{

    public static int dip2px(Context context, float dp)
    {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp)
    {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp)
    {
        return dip2px(context, dp);
    }

    /**
     * Under 1000 m in metres ("850m"), else in kilometres with one decimal ("1.2km").
     */
    public static String formatDistance(int metres)
    {
        if (metres < 1000)
        {
            return metres + "m";
        }
        return String.format(java.util.Locale.US, "%.1fkm", metres / 1000.0);
    }

}
