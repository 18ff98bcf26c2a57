// Stand-in for Umeng Push's UmengNotifyClickActivity (closed SDK, not served): the screen a tapped push
// notification opens. A message carried by the starting intent (extra "body", the push payload) is handed to
// onMessage once the screen is created; with no push channel, only such an intent brings one.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null && intent.hasExtra("body")) {
            new Handler(Looper.getMainLooper()).post(() -> onMessage(intent));
        }
    }

    public void onMessage(Intent intent) {
    }
}
