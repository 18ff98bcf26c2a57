/*
 * Turns each broadcast it receives into a launch of ShowADActivity, reusing the incoming intent
 * with its extras and adding "isBroadcastFlag" set to "1".
 */
package com.obrenia.yongpai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrenia.yongpai.activity.ShowADActivity;

public class ShowADReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, ShowADActivity.class);
        intent.putExtra("isBroadcastFlag", "1");
        // setFlags replaces the intent's existing flags. NEW_TASK is needed because the receiver's
        // context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
}
