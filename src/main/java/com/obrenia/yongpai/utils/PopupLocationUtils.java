package com.obrenia.yongpai.utils;

import android.util.DisplayMetrics;
import android.view.View;

/**
 * Where to show a popup for Gravity.TOP | Gravity.RIGHT: its right edge lines up with the anchor's,
 * below the anchor, or above it when the space below is too small for the measured content.
 */
public class PopupLocationUtils {

    public static int[] calculatePopupPosition(View anchor, View content) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        DisplayMetrics metrics = anchor.getResources().getDisplayMetrics();
        int contentHeight = content.getMeasuredHeight();
        boolean above = metrics.heightPixels - location[1] - anchor.getHeight() < contentHeight;
        int x = metrics.widthPixels - location[0] - anchor.getWidth();
        int y = above ? location[1] - contentHeight : location[1] + anchor.getHeight();
        return new int[]{x, y};
    }
}
