/*
 * Redirects each received broadcast to MyUserLoginActivity, keeping the intent's extras and
 * marking the launch with "invoke_by_other_activity" set to true.
 */
package com.obrenia.yongpai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;

public class ShowLoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        // This replaces any flags on the incoming intent; NEW_TASK is required to start an
        // activity outside an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
