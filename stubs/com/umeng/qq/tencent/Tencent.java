// Stand-in for the QQ SDK bundled with Umeng (closed SDK, not served): QQ sign-in is not available here.
package com.umeng.qq.tencent;

import android.app.Activity;
import android.content.Context;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }
}
