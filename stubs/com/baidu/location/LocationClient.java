// Stand-in for Baidu Location SDK's LocationClient (closed SDK, not served): while started, it passes on the
// fixes of the platform's LocationManager (network provider, and GPS when the option opens it) to the listeners.
// Without location permission or an enabled provider no fix ever arrives; no position is made up.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(new BDLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        request(LocationManager.NETWORK_PROVIDER);
        if (option.openGps) {
            request(LocationManager.GPS_PROVIDER);
        }
    }

    private void request(String provider) {
        try {
            if (manager != null && manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission: no fixes
        }
    }

    public void stop() {
        started = false;
        if (manager != null) {
            manager.removeUpdates(platformListener);
        }
    }
}
