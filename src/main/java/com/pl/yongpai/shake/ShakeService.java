/*
 * Runs as a bound service that turns accelerometer readings into shake events. Depending on login
 * state and which screen is enabled, a shake starts location and a prize request, checks whether
 * the device is near the prize spot, or opens login. Clients reach the instance through
 * ShakeBinder and register one ShakeListener, which receives data, no-prize, error,
 * location-failure, nearby and distance callbacks. Screen-off pauses shake detection until the
 * user unlocks. Fixes from the shared LocationHelper update the last coordinates, which are
 * compared against the loaded ShakeBaseMsg target.
 */
package com.pl.yongpai.shake;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.shake.api.ShakeApi;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.ShakeBaseMsg;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pl.base.util.DeviceUtils;
import com.pl.base.util.LogUtil;
import com.pl.yongpai.callback.ResponseListener;
import com.pl.yongpai.image.LocationHelper;
import com.pl.yongpai.image.UiHelper;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

/**
 * ShakeService 通过 binder 向外提供服务
 * ShakeService 通过 注册传感器获取手机摇动的事件，通过注册Receiver监听手机锁屏的状态。
 */
public class ShakeService extends Service implements SensorEventListener {

    private SensorManager sensorManager = null;
    private ShakeBinder binder;
    private ShakeListener listener;
    /**
     * Set false on SCREEN_OFF and true again only on USER_PRESENT. A SCREEN_ON broadcast alone
     * leaves it false, so shakes on the lock screen are ignored.
     */
    private boolean screenOn;
    private BroadcastReceiver screenReceiver;
    /**
     * Compared against the scaled change computed in onSensorChanged, not against raw sensor
     * values.
     */
    private int threshold;

    /**
     * Previous accelerometer reading. It starts at zero, so the first sample is compared against
     * all-zero values.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Updated on every sample that passes the 100 ms gate, not only on detected shakes.
     */
    private long lastShakeTime;

    private ShakeApi shakeApi;
    private ShakeBaseMsg shakeMsg;
    /**
     * Both coordinates at 0.0 mean "no fix yet". startLocating resets them to 0.0 and
     * LocationReceiver sets them.
     */
    private double lastLongitude;
    private double lastLatitude;
    private BDAbstractLocationListener locationListener;
    /**
     * Blocks overlapping loadFocus calls. Both the success and the failure callbacks clear it.
     */
    private boolean requesting;
    private LocationHelper locationHelper;

    public ShakeService() {
        listener = null;
        binder = new ShakeBinder();
        screenOn = true;
        threshold = 2000;
        // Created here and registered in onCreate, so its flag changes only apply while the
        // service is alive.
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    // nothing
                }
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    screenOn = false;
                }
                if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    screenOn = true;
                }
            }
        };
    }

    // 内置 ShakeListener 事件回调
    public abstract class ShakeListener {
        /**
         * ShakeListener is a non-static inner class, so subclasses need an enclosing ShakeService
         * instance. getActivity is used both for the permission request and for the
         * permission-denied toast.
         */
        public abstract Activity getActivity();
        public void onNoPrize() {

        }

        public void onDataLoaded(ShakeBaseMsg data) {
        }

        public void onError(String message) {
        }

        public void onLocationFailed() { //扫描失败
        }
        public void onNearby() {    //附近
        }
        public void onDistanceChanged(double distance, double range) {  //距离变化
        }
    }

    /**
     * Each point is passed latitude first, matching the order of the LatLng constructor.
     */
    public static double calculateDistance(double latitude1,double longitude1,double latitude2,double longitude2){
        LatLng latLng1=new LatLng(latitude1,longitude1);
        LatLng latLng2=new LatLng(latitude2,longitude2);
        return DistanceUtil.getDistance(latLng1,latLng2);
    }

    /**
     * enabled is the permission result. With permission granted and location switched on, locating
     * starts and prize data is requested; otherwise a toast is shown.
     */
    private void handleLocationEnabled(Boolean enabled){
        if(enabled){
            if(DeviceUtils.isLocationEnabled(ShakeService.this)){
                startLocating();
                requestShakeData();
            }else{
                ToastUtil.showToast(ShakeService.this,"请打开GSP开关");
            }
        }else{
            ToastUtil.showToast(listener.getActivity(),"请打开定位权限");
        }

    }

    //检测当前位置是否在设定距离内，没有地理坐标时不检测
    private void checkNearby() {
        // No target loaded yet, or a request is clearing and reloading it.
        if(shakeMsg==null){
            return;
        }
        // Skips the check when no fix has arrived since startLocating reset both coordinates.
        if(0.0==lastLatitude&0.0==lastLongitude){
            return;
        }
        double apartDis=calculateDistance(lastLatitude,lastLongitude,shakeMsg.getLatitude(),shakeMsg.getLongitude());
        // Example: with a set distance of 200 and apartDis of 150, onNearby fires; with apartDis
        // of 250, nothing happens.
        if(apartDis <=shakeMsg.getDistance()){   //距离小于，或等于，设定距离
            //找到了
            if(listener!=null){
                listener.onNearby();
            }
        }
    }

    /**
     * shakeMsg is cleared before loading, so checkNearby and distance updates are skipped until
     * new data arrives.
     */
    public void requestShakeData(){
        if(requesting){
            return;
        }
        requesting=true;
        shakeMsg=null;
        shakeApi.loadFocus(new ResponseListener<BaseJson<ShakeBaseMsg>>() {
            @Override
            public void onSuccess(BaseJson<ShakeBaseMsg> result) {
                requesting=false;
                // Error 0 stores and delivers the data, 3000 reports no prize, and any other code
                // passes the server message to onError.
                switch (result.getError()){
                    case 0:
                        shakeMsg=result.getData();
                        if(listener!=null){
                            listener.onDataLoaded(shakeMsg);
                        }
                        break;
                    case 3000:  //暂无中奖活动
                        if(listener!=null){
                            listener.onNoPrize();
                        }
                        break;

                    default:
                        if(listener!=null){
                            listener.onError(result.getErrormsg());
                        }
                        break;

                }
            }

            @Override
            public void onFailure(int code,String errorMsg) {
                // requesting must be reset here too, or one failed call would block every later
                // request.
                requesting=false;
                if(listener!=null){
                    listener.onError(errorMsg);
                }
            }
        });
    }


    // ShakeService 通过内置的 ShakeBinder 实现 binder 功能
    public class ShakeBinder extends Binder {
        public ShakeService getService() {
            return ShakeService.this;
        }
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * Stops the shared helper, so every listener of that helper also stops getting fixes.
     */
    public void stopLocating(){
        locationHelper.stop();
    }

    public void startLocating(){
        // Resetting the coordinates means an old fix from a previous session cannot count as
        // nearby.
        lastLatitude=0.0;
        lastLongitude=0.0;
        locationHelper.start();
    }

    public boolean isLocating(){
        // Reports the shared helper's state, which may have been started by code other than this
        // service.
        return locationHelper.isStarted();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Nullable @Override public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Samples arrive at the normal sensor rate and are thinned further by the 100 ms gate in
        // onSensorChanged.
        sensorManager.registerListener(this,
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL);
        shakeApi=new ShakeApi(this);
        // The helper is application-wide. This service adds only its own listener and removes only
        // that listener in onDestroy.
        locationHelper=AppApplication.locationService;
        locationListener=new LocationReceiver();
        locationHelper.addListener(locationListener);
        // The same receiver instance is registered once per action and unregistered with a single
        // call in onDestroy.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        locationHelper.removeListener(locationListener);
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }



    // 在复写的方法中实现摇动事件的判断
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!screenOn) {
            return;
        }
        // The interval is measured from the last processed sample, not from the last detected
        // shake.
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastShakeTime;
        if (timeInterval < 100) {   //两次检测间隔小于100毫秒时忽略
            return;
        }
        lastShakeTime = currentTime;

        float x = event.values[SensorManager.DATA_X];   //依次为x、y、z轴的加速度值
        float y = event.values[SensorManager.DATA_Y];
        float z = event.values[SensorManager.DATA_Z];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        double difference = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);   //摇动幅度变化
        // Example: a change of 25 over 100 ms gives 25 / 100 × 10000 = 2500, which is above 2000.
        // A change of 5 over 200 ms gives 250, which is no shake.
        float velocity = (float) (difference / timeInterval * 10000.0);    //加速度
        if (velocity > threshold) { //大于阀值发生摇动事件
            // A shake while logged out opens login instead, unless the login screen is already
            // enabled.
            if(PreferenceStore.getInstance(ShakeService.this).getBoolean("isLogined",false)){ //检查下是否登陆
                // The home check comes first, so when both screens report enabled, the permission
                // path wins over checkNearby.
                if (UiHelper.isActivityEnabled(HomeActivity.class)) {   //首页摇一摇，检查定位权限
                    if (listener != null) {
                        // Without a listener there is no activity for the permission request, so
                        // shakes on the home path do nothing.
                        new RxPermissions(listener.getActivity())
                                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {
                                        handleLocationEnabled(granted);
                                    }
                                });
                    }
                } else if (UiHelper.isActivityEnabled(ShakeActivity.class)) { //摇一摇主页中，检查是否在附近
                    checkNearby();
                }
            }else{
                if(!UiHelper.isActivityEnabled(MyUserLoginActivity.class)){
                    Intent intent = new Intent(ShakeService.this,MyUserLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("invoke_by_other_activity",true);
                    startActivity(intent);
                }
            }
        }
    }

    private class LocationReceiver extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (null != location) {
                LogUtil.log("location:" + location.getCoorType()+" "+location.getLocType()+" "+location.getLocTypeDescription());
                LogUtil.log("location:" + location.getAddrStr() +location.getLatitude()+":"+location.getLongitude());
                // A fix of 0.0 at both coordinates counts as a failure, and the previous
                // coordinates are kept.
                if (0.0==location.getLongitude() &&0.0==location.getLatitude()){   //扫描失败，经纬度值为0.0
                    if (listener != null) {
                        listener.onLocationFailed();
                    }
                }else{
                    lastLongitude=location.getLongitude();
                    lastLatitude=location.getLatitude();
                    // Distance is reported only once prize data is loaded. It is passed together
                    // with the set distance so the listener can compare them.
                    if (listener != null && shakeMsg!=null){
                        double apartDis=calculateDistance(lastLatitude,lastLongitude,shakeMsg.getLatitude(),shakeMsg.getLongitude());
                        listener.onDistanceChanged(apartDis,shakeMsg.getDistance());
                    }
                }
            }
        }
    }
}
