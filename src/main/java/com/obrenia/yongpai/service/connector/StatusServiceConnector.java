/*
 * Binds to and also starts AppStatusService, and keeps the LocalBinder handed back by the
 * connection. unbind stops the service through that binder, then unbinds and stops it. Because the
 * service is both started and bound, ending it needs both the unbind and the stop calls. The
 * single instance keeps the Context it was first created with.
 */
package com.obrenia.yongpai.service.connector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obrenia.yongpai.service.AppStatusService;

public class StatusServiceConnector {

    private static StatusServiceConnector instance;

    private Intent serviceIntent;

    private Context context;
    private AppStatusService.LocalBinder binder;

    private StatusServiceConnector(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored. Contexts passed to later calls are ignored.
     */
    public static StatusServiceConnector getInstance(Context context) {
        if (instance == null) {
            instance = new StatusServiceConnector(context);
        }
        return instance;
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Binding completes asynchronously, so binder stays null if unbind runs before this
            // callback.
            binder = (AppStatusService.LocalBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    };

    public void bind() {
        try {
            serviceIntent = new Intent(context, AppStatusService.class);
            context.bindService(serviceIntent, connection,
                    Context.BIND_AUTO_CREATE);
            // Starting as well as binding keeps the service alive independently of the binding,
            // which is why unbind also calls stopService.
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unbind() {
        try {
            // Any exception, such as unbinding a connection that was never bound, is printed. The
            // remaining steps in the block are then skipped.
            if (binder != null) binder.stop();
            context.unbindService(connection);
            context.stopService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
