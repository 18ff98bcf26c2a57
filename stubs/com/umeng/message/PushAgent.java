// Stand-in for Umeng Push (closed SDK, not served): there is no push channel, so nothing is reported.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    public static PushAgent getInstance(Context context) {
        return new PushAgent();
    }

    public void onAppStart() {
    }
}
