/*
 * Reports whether a click falls within one second of the last accepted click, with a single timer
 * for the whole process.
 */
package com.obrenia.yongpai.zhukun.util;

/**
 * 按钮点击限流器
 */
public class ClickThrottle {

    private static long lastClickTime;

    synchronized
    public static boolean isRepeatedClick() {
        long time = System.currentTimeMillis();
        // A rejected click does not move lastClickTime, so the window counts from the last
        // accepted click. The first call always passes.
        if ( time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
