/*
 * Handles a tapped push notification through the Umeng click activity. It parses the intent's
 * "body" extra with Gson into a wrapper whose extra field holds the news payload. When
 * HomeActivity is enabled, the payload goes to PushDispatcher; otherwise Welcome.start receives
 * it. An exception while parsing or routing falls back to opening HomeActivity, and each of these
 * paths finishes this activity.
 */
package com.pl.yongpai.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.Welcome;
import com.obrenia.yongpai.zhukun.BeanJson.GetuiNewsJson;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.umeng.message.UmengNotifyClickActivity;

import java.io.Serializable;

public class MipushActivity extends UmengNotifyClickActivity {
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipush);
        // onMessage posts its work to this handler, so the handler must exist before a message
        // arrives. If it does not, the resulting NullPointerException is caught and HomeActivity
        // opens instead.
        handler = new Handler();
    }

    @Override
    public void onMessage(final Intent intent) {
        try {
            super.onMessage(intent);
            // The no-argument Handler was created in onCreate, so this runnable runs on that
            // thread's looper.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                    String body = intent.getStringExtra("body");
                    // Gson returns null for a null body, so a missing extra makes getExtra throw.
                    // The inner catch then opens HomeActivity.
                    MiPushJson miPushJson = new Gson().fromJson(body, MiPushJson.class);
                    if (UiHelper.isActivityEnabled(HomeActivity.class)) {
                        PushDispatcher.dispatchPush(MipushActivity.this, miPushJson.getExtra());
                    } else {
                        Welcome.start(MipushActivity.this, miPushJson.getExtra());
                    }
                    finish();
                    } catch (Exception e) {
                        //处理失败时直接打开首页
                        startActivity(new Intent(MipushActivity.this, HomeActivity.class));
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            //处理失败时直接打开首页
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    /**
     * Gson fills this by field name, so the payload must sit under a JSON key named "extra".
     */
    class MiPushJson implements Serializable {
        private GetuiNewsJson extra;

        public GetuiNewsJson getExtra() {
            return extra;
        }

        public void setExtra(GetuiNewsJson extra) {
            this.extra = extra;
        }
    }
}
