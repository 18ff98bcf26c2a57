package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import android.graphics.drawable.Drawable;

/**
 * Hands the tapped video's cover (its address and the drawable already shown) from a list to the
 * player screens.
 */
public class FansdToolShared {
	public static String sharedText;
	public static Drawable sharedDrawable;
}
