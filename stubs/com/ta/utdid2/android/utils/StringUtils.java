// Stand-in for the utdid SDK's StringUtils (closed SDK, not served): the one helper the app calls.
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
