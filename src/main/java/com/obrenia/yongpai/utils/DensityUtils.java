package com.obrenia.yongpai.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Sizes in dp to pixels, screen size, and the checks of typed-in text.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPixels(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * An 11-digit mainland mobile number: 1, then 3-9, then nine digits.
     */
    public static boolean isMobileNumber(String text) {
        return text != null && Pattern.matches("1[3-9]\\d{9}", text);
    }

    /**
     * A mobile number, or a landline number with an optional area code (0 and 2-3 digits, an optional
     * dash) before 7 or 8 digits.
     */
    public static boolean isPhoneNumber(String text) {
        return isMobileNumber(text) || (text != null && Pattern.matches("(0\\d{2,3}-?)?[1-9]\\d{6,7}", text));
    }

    public static boolean isEmail(String text) {
        return text != null && Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", text);
    }

    public static boolean isNumeric(String text) {
        return text != null && Pattern.matches("\\d+", text);
    }

    /**
     * True when the text holds a markup tag such as &lt;script&gt; or &lt;a href=...&gt;.
     */
    public static boolean containsIllegalTag(String text) {
        return text != null && Pattern.compile("<\\s*/?\\s*[a-zA-Z!][^>]*>").matcher(text).find();
    }

    /**
     * Keeps letters, digits, Chinese characters and spaces; drops every other character.
     */
    public static String filterText(String text) {
        return text == null ? null : text.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5 ]", "");
    }
}
