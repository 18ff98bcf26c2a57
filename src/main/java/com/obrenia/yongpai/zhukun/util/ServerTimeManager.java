/*
 * Binds to ServerTimeService and later stops it, keeping the service's binder once connected.
 * getInstance keeps the first context it receives for all later calls. bindTimeService both binds
 * and starts the service, so the service stays started until unbindTimeService calls stopService.
 * unbindTimeService first tells the binder to stop if a connection was made. Any exception in
 * either call is only printed.
 */
package com.obrenia.yongpai.zhukun.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obrenia.yongpai.zhukun.Service.ServerTimeService;

public class ServerTimeManager {

    private Context context;
    private Intent serviceIntent;
    private ServerTimeService.TimeBinder serviceBinder;
    private static ServerTimeManager instance;

    public ServerTimeManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance. Later calls return it unchanged whatever context
     * they pass.
     */
    public static ServerTimeManager getInstance(Context context) {
        if (null == instance) {
            instance = new ServerTimeManager(context);
        }
        return instance;
    }


    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {}


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is set only when this asynchronous callback runs, so an unbind before the
            // connection completes skips serviceBinder.stop.
            serviceBinder = (ServerTimeService.TimeBinder) service;
        }
    };

    public void bindTimeService() {
        try {
            serviceIntent = new Intent(context, ServerTimeService.class);
            context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            // Starting the service as well as binding it keeps it running after unbindService,
            // until stopService is called.
            context.startService(serviceIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void unbindTimeService() {
        try {
            if (serviceBinder != null) {
                serviceBinder.stop();
            }
            // Unbinding without a prior bind throws inside the try, so the error is only printed
            // and stopService is not reached.
            context.unbindService(connection);
            context.stopService(serviceIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
