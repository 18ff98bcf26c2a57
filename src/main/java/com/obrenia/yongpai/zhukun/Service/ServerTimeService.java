/*
 * Keeps a server-based clock in preferences under "server_time". On start it posts a request for
 * the server's current time, stores the returned curTime (or the device clock on failure) and arms
 * a 30-second alarm whose broadcast reaches the receiver registered in onCreate. Each alarm tick
 * adds 30,000 ms to the stored value, retries the fetch while unsynced and under five failures,
 * and re-arms the alarm. The stopped flag, set only by cancelAlarm, halts rescheduling and tells
 * onDestroy whether the receiver still needs unregistering.
 */
package com.obrenia.yongpai.zhukun.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;

public class ServerTimeService extends Service {
    //定时器是否被终止
    private boolean stopped = false;
    //服务器时间是否已被同步
    private boolean synced = false;
    //同步到的时间戳
    private String serverTime;
    //持久化存储的工具类
    private PreferenceStore preferences;

    /**
     * Its stop path sets stopped through cancelAlarm, so onDestroy skips a second
     * unregisterReceiver, which would throw for a receiver that is no longer registered.
     */
    private TimeBinder binder = new TimeBinder();
    //时间同步服务绑定类,调用stop方法用于结束定时器Receiver
    public class TimeBinder extends Binder {
        public void stop() {
            cancelAlarm();
            unregisterReceiver(receiver);
            ServerTimeService.this.stopSelf();
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    //网络访问工具类
    private HttpUtils httpUtils = new HttpUtils(8000);
    //请求服务器时间失败次数,只做固定次数的尝试
    private int failCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        //注册定时器Receiver
        IntentFilter intentFilter = new IntentFilter("ServerTimeService.VALIDATE");
        registerReceiver(receiver, intentFilter);
        //设置请求的默认浏览器身份
        httpUtils.configUserAgent(AppUtil.buildSystemInfo(getBaseContext()));
    }

    @Override
    public void onDestroy() {
        if (!stopped) {
            cancelAlarm();
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starts from the device clock in milliseconds until a fetch or alarm tick replaces it;
        // preferences must be assigned before the fetch because both callbacks and the receiver
        // write through it.
        serverTime = System.currentTimeMillis()+"";
        preferences = PreferenceStore.getInstance(this);
        fetchServerTime();
        return super.onStartCommand(intent, flags, startId);
    }

    //定时30秒发送一次时间同步广播,使得广播Receiver收到广播,并在时间同步失败时再次执行时间同步操作
    private void scheduleAlarm() {
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30 * 1000, PendingIntent.getBroadcast(this, 0, new Intent("ServerTimeService.VALIDATE"), 0));
    }
    //取消定时器
    private void cancelAlarm() {
        // stopped is set first so callbacks still in flight stop rescheduling; the PendingIntent
        // below matches the one from scheduleAlarm by action and request code, so cancel removes
        // it.
        this.stopped = true;
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(this, 0, new Intent("ServerTimeService.VALIDATE"), 0));
    }
    /**
     * 定时器的广播Receiver
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Advances the stored time by the alarm interval, e.g. a stored "1000" becomes "31000",
        // falling back to the device clock when nothing is stored; since AlarmManager.set replaces
        // an alarm with the same PendingIntent, arming here and again in a retry's callback leaves
        // one pending alarm.
        @Override
        public void onReceive(Context context, Intent intent) {
            //每次把当前服务器时间加30秒
            long currentServerTime = Long.parseLong(preferences.getString("server_time", "" + System.currentTimeMillis())) + 30 * 1000;
            //存储当前时间到持久化存储中
            preferences.put("server_time", currentServerTime + "");
            serverTime = currentServerTime + "";
            // failCount starts at 0 and the first fetch counts, so five failed requests in a row
            // end the retries while ticks keep advancing the time.
            if (!stopped) {
                //若同步失败,并且失败次数小于5,再次执行同步操作
                if (!synced && failCount < 5)
                    fetchServerTime();
                //重置定时器
                scheduleAlarm();
            }
        }
    };

    class ServerTime implements Serializable {
        String curTime;

        public String getCurTime() {
            return curTime;
        }

        public void setCurTime(String curTime) {
            this.curTime = curTime;
        }
    }
    //同步时间动作方法
    public void fetchServerTime() {
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/luqiao/getCurTime", null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                failCount++;
                //同步失败后,存储系统当前时间到持久化存储,并重置定时器
                preferences.put("server_time", System.currentTimeMillis() + "");
                if (!stopped) {
                    scheduleAlarm();
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    ServerTime serverTime = new Gson().fromJson(responseInfo.result, ServerTime.class);
                    // A null result or missing curTime becomes a JsonSyntaxException so it goes
                    // through onFailure and is counted; other exceptions are only printed and arm
                    // no alarm.
                    if (serverTime == null || serverTime.getCurTime() == null)
                        throw new JsonSyntaxException("curTime");
                    //同步成功后,存储服务器时间到持久化存储,并重置定时器
                    ServerTimeService.this.serverTime = serverTime.getCurTime();
                    preferences.put("server_time", ServerTimeService.this.serverTime);
                    if (!stopped) {
                        // Once synced, ticks no longer refetch and only advance the stored value.
                        synced = true;
                        scheduleAlarm();
                    }
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                    onFailure(null, ex.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
