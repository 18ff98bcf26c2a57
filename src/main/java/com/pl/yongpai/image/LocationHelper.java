/*
 * Wraps one Baidu LocationClient that the constructor creates and configures with a high-accuracy,
 * repeating option set. Callers register listeners with addListener and then call start; the
 * client reports through those listeners until stop, and removeListener detaches them. start and
 * stop check isStarted first, so a repeated call does nothing.
 */
package com.pl.yongpai.image;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
    private LocationClient client = null;
    /**
     * Built once by getOption and reused; the constructor hands it to the client.
     */
    private LocationClientOption option;
    private Object lock = new Object();


    public LocationHelper( Context context){
        synchronized (lock) {
            if (client == null) {
                client = new LocationClient(context);
                client.setLocOption(getOption());
            }
        }
    }

    public LocationClientOption getOption() {
        // Lazily filled on the first call, so later calls return the same configured object.
        if (option == null) {
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式为高精度
            option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型：bd09ll（百度经纬度坐标）
            option.setScanSpan(3000);//可选，设置发起定位请求的间隔，单位ms
            option.setIsNeedAddress(true);//可选，设置是否需要地址信息
            option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述，true表示需要地址描述
            option.setNeedDeviceDirect(false);//可选，设置是否需要设备方向结果
            option.setIgnoreKillProcess(false);//可选，设置stop时是否忽略杀死定位进程
            option.SetIgnoreCacheException(false);//可选，设置是否忽略缓存异常
            option.setOpenGps(true);//可选，设置是否使用gps
        }
        return this.option;
    }


    public boolean addListener(BDAbstractLocationListener listener) {
        // A null listener registers nothing and returns false; a non-null one is registered
        // whether or not the client is running.
        boolean result = true;
        if (listener != null) {
            client.registerLocationListener(listener);
        } else {
            result = false;
        }
        return result;
    }

    public void start() {
        synchronized (lock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void removeListener(BDAbstractLocationListener listener) {
        // A null listener is ignored.
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }


    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }

    public boolean isStarted() {
        return client.isStarted();
    }
}
