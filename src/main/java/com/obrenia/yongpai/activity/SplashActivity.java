/*
 * Forwards a launch to Welcome with a copy of the incoming intent, but only when this activity is
 * the task root, and then always finishes.
 */
package com.obrenia.yongpai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            //判断当前Activity是否是任务栈的跟Activity
            if (isTaskRoot()) {
                Intent mIntent = (Intent) getIntent().clone();
                mIntent.setClass(this, Welcome.class);
                startActivity(mIntent);
            }
        finish();
    }

}
