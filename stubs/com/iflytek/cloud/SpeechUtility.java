// Stand-in for the iFlytek speech SDK (closed SDK, not served): SDK set-up; there is no engine to log in to.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
