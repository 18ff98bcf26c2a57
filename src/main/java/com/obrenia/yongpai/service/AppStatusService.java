/*
 * Polls every 500 ms, using a one-shot alarm re-armed on each tick, whether the app's task is on
 * top. It refreshes start-screen ads when the app returns after at least ten minutes in the
 * background. Each alarm broadcast reaches statusReceiver, which records when the app left, checks
 * the elapsed time on return and schedules the next tick. Fetched ads are saved as JSON in
 * PreferenceStore, together with a last-modified stamp sent on the next request, and a broadcast
 * asks for the ad activity. The bound LocalBinder's stop cancels the alarm, unregisters the
 * receiver and stops the service.
 */
package com.obrenia.yongpai.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.WelcomeBean;
import com.obrenia.yongpai.beanJson.StartADSJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class AppStatusService extends Service {
    private ActivityManager activityManager;
    private String packageName;
    private HttpUtils http;
    private PreferenceStore store;
    /**
     * 0 means no departure is recorded; otherwise this holds the wall-clock time of the first tick
     * that found the app in the background.
     */
    private long lastLeaveTime = 0;
    /**
     * Set by cancelAlarm so that ticks already queued neither act nor re-arm the alarm.
     */
    private boolean stopped = false;

    // Fetches start ads again when the app returns to the foreground after at least 10 minutes away
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (stopped)
                return;

            if (!isAppForeground()) {
                // Only the first background tick records the time, so later ticks do not move it
                // forward.
                if (lastLeaveTime == 0)
                    lastLeaveTime = System.currentTimeMillis();
            }
            else {
                if (lastLeaveTime != 0) {
                    // Math.abs keeps the gap non-negative if the wall clock was set back.
                    long timeLeft = Math.abs(System.currentTimeMillis() - lastLeaveTime);
                    // Example: back after 12 minutes gives 720000 ms, which is at least 600000, so
                    // ads are fetched; back after 5 minutes only clears the mark.
                    if (timeLeft < 10 * 60 * 1000) {
                        lastLeaveTime = 0;
                    }
                    else {
                        fetchStartAds(getApplicationContext());
                        lastLeaveTime = 0;
                    }
                }
            }
            // Re-arming on every tick keeps the polling loop going; it ends only through the
            // stopped check above.
            scheduleCheck();
        }
    };

    private void scheduleCheck() {
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The same action, request code 0 and flags give a PendingIntent that cancelAlarm's
        // matches, so cancel finds this alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this, 0, new Intent("AppStatusService.Status"), 0);

        // Elapsed realtime is unaffected by wall-clock changes, and the WAKEUP type fires even if
        // the device sleeps.
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 500, pendingIntent);
    }

    private void fetchStartAds(Context context) {
        if (!AppUtil.isNetworkAvailable(context))
            return;

        store = PreferenceStore.getInstance(context);

        http = HttpHelper.getHttpUtils();

        RequestParams params = new RequestParams();
        // Sends the stored stamp, or 0 when none exists yet.
        params.addBodyParameter("lastModify", String.valueOf(store.getLong("get_start_ads", 0)));
        http.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/local/get_start_ads", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    StartADSJson<List<WelcomeBean.StartADS>> json = gson.fromJson(responseInfo.result, new TypeToken<StartADSJson<List<WelcomeBean.StartADS>>>(){}.getType());
                    int ret = json.getRet();
                    json.getMsg();
                    // Code 100 only asks for the ad activity. Code 101 saves the new ads and
                    // stamp, then asks for it. Code 102 clears the saved ads and stores the stamp.
                    // Any other code changes nothing.
                    switch (ret) {
                        case 100:
                            showAdActivity();
                            break;
                        case 101:
                            saveStartAds(json.getData());
                            store.put("get_start_ads", json.getLastModify());
                            showAdActivity();
                            break;
                        case 102:
                            store.put("get_start_ads_info", "");
                            store.put("get_start_ads", json.getLastModify());
                            break;
                        default:
                            break;
                    }
                }
                catch (Exception ex) {
                    // Parse failures, including a null body or missing fields, are printed and
                    // otherwise ignored.
                    ex.printStackTrace();
                }
            }
        });
    }

    private void saveStartAds(List<WelcomeBean.StartADS> startADSes) {
        Gson gson = new Gson();
        store.put("get_start_ads_info",gson.toJson(startADSes));
    }

    private void cancelAlarm() {
        stopped = true;
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this, 0, new Intent("AppStatusService.Status"), 0);
        alarm.cancel(pendingIntent);
    }

    private boolean isAppForeground() {
        try {
            // Only the top task is checked; any failure gives false, which counts as background.
            List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
            if (!taskList.isEmpty()) {
                ComponentName topActivity = taskList.get(0).topActivity;
                if (topActivity.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void showAdActivity() {
        Intent intent =new Intent();
        intent.setAction("AppStatusService.ShowADActivity");
        sendBroadcast(intent);
    }

    private LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public void stop() {
            cancelAlarm();
            AppStatusService.this.unregisterReceiver(statusReceiver);
            AppStatusService.this.stopSelf();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("AppStatusService.Status");
        registerReceiver(statusReceiver, filter);
        http = HttpHelper.getHttpUtils();
        // The user agent is set on the HttpUtils instance returned by HttpHelper.
        http.configUserAgent(AppUtil.buildSystemInfo(getApplicationContext()));
        store = PreferenceStore.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if LocalBinder.stop has already unregistered the receiver; the
        // catch absorbs that.
        try {
            cancelAlarm();
            unregisterReceiver(statusReceiver);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // These fields must be set before the first tick, which fires 500 ms after scheduleCheck.
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        packageName = getPackageName();
        scheduleCheck();
        return super.onStartCommand(intent, flags, startId);
    }
}
