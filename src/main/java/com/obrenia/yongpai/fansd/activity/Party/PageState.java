/*
 * Keeps one static page counter, starting at 1, that list loading moves forward, moves back and
 * resets, plus a helper that turns any object into text.
 */
package com.obrenia.yongpai.fansd.activity.Party;

public class PageState {
    public static int pageNo = 1;

    public static String stringOf(Object s) {
        return s + "";
    }

    public static void nextPage() {
        pageNo++;
    }

    public static void prevPage() {
        pageNo--;
    }

    public static void resetPage() {
        pageNo = 1;
    }
}
