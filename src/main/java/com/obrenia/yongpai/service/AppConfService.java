/*
 * Builds the app's runtime configuration from a JSON string in the start intent, compares it with
 * the bundled appconfig.json asset, and publishes the result on AppApplication.confApp. For each
 * of three web resources it keeps the bundled file unless the received URL differs. When the URL
 * differs it downloads the new file into an external download folder, then records the local path,
 * or the bundled asset if the download fails. Once the configuration is applied it sends a finish
 * broadcast, which its own receiver catches to unregister itself and stop the service for that
 * start id.
 */
package com.obrenia.yongpai.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.bean.AppConf;
import com.obrenia.yongpai.beanJson.AppConfDetailJson;
import com.obrenia.yongpai.beanJson.AppConfJson;
import com.obrenia.yongpai.beanJson.BaseConfJson;
import com.obrenia.yongpai.utils.FileUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppConfService extends Service {
    private BroadcastReceiver finishReceiver;
    private String confJson;
    private AppConf appConf;
    private static String assetBaseUrl;
    private static String downloadDir;

    /**
     * With a null detail, the base config and three asset URLs all come from the bundle. Otherwise
     * the base comes from detail and each resource is resolved separately. Map keys are file
     * names.
     */
    private void applyConfig(AppConfDetailJson detail) {
        Gson gson = new Gson();

        String ymlJson = FileUtils.readAssetFile("appconfig.json", this);
        AppConfJson appConfJson = gson.fromJson(ymlJson, AppConfJson.class);

        // The bundled asset holds the detail JSON as a string in its content field, so it is
        // parsed a second time.
        AppConfDetailJson ymlDetail = gson.fromJson(appConfJson.getContent(), AppConfDetailJson.class);

        BaseConfJson baseConf;
        final Map<String, String> jsMap = new HashMap<>();

        if (detail == null) {
            baseConf = ymlDetail.getBase();

            jsMap.put("mediaelementplayer.min.css", assetBaseUrl + "/mediaelementplayer.min.css");
            jsMap.put("yp20170619.css", assetBaseUrl + "/yp20170619.css");
            jsMap.put("yp20170619.js",  assetBaseUrl + "/yp20170619.js");
        }
        else {
            baseConf = detail.getBase();

            if (!ymlDetail.getJs().getMediaPlay().equals(detail.getJs().getMediaPlay())) {
                // The key is the text after the last slash: "a/b/player.css" gives "player.css".
                // With no slash, idx is -1 and the whole string is used.
                int idx = detail.getJs().getMediaPlay().lastIndexOf("/");
                final String fileName = detail.getJs().getMediaPlay().substring(idx + 1);
                // The download is asynchronous, so this entry enters jsMap from a callback after
                // applyConfig has returned and the map has been passed to appConf.
                downloadFile(detail.getJs().getMediaPlay(),
                        fileName, new RequestCallBack<File>() {
                            @Override
                            public void onFailure(HttpException e, String s) {
                                jsMap.put(fileName, assetBaseUrl + "/mediaelementplayer.min.css");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                jsMap.put(fileName, downloadDir + fileName);
                            }
                        });
            }
            else {
                int idx = detail.getJs().getMediaPlay().lastIndexOf("/");
                // The received URL matches the bundled one, so the key comes from that URL and
                // points at the bundled asset.
                jsMap.put(detail.getJs().getMediaPlay().substring(idx + 1),
                        assetBaseUrl + "/mediaelementplayer.min.css");
            }

            if (!ymlDetail.getJs().getNewsCss().equals(detail.getJs().getNewsCss())) {
                int idx = detail.getJs().getNewsCss().lastIndexOf("/");
                final String fileName = detail.getJs().getNewsCss().substring(idx + 1);
                downloadFile(detail.getJs().getNewsCss(),
                        fileName, new RequestCallBack<File>() {
                            @Override
                            public void onFailure(HttpException e, String s) {
                                jsMap.put(fileName, assetBaseUrl + "/yp20170619.css");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                jsMap.put(fileName, downloadDir + fileName);
                            }
                        });
            }
            else {
                int idx = detail.getJs().getNewsCss().lastIndexOf("/");
                jsMap.put(detail.getJs().getNewsCss().substring(idx + 1), assetBaseUrl + "/yp20170619.css");
            }

            if (!ymlDetail.getJs().getNewsJs().equals(detail.getJs().getNewsJs())) {
                int idx = detail.getJs().getNewsJs().lastIndexOf("/");
                final String fileName = detail.getJs().getNewsJs().substring(idx + 1);

                downloadFile(detail.getJs().getNewsJs(),
                        fileName, new RequestCallBack<File>() {
                            @Override
                            public void onFailure(HttpException e, String s) {
                                jsMap.put(fileName, assetBaseUrl + "/yp20170619.js");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                jsMap.put(fileName, downloadDir + fileName);
                            }
                        });
            }
            else {
                int idx = detail.getJs().getNewsJs().lastIndexOf("/");
                jsMap.put(detail.getJs().getNewsJs().substring(idx + 1), assetBaseUrl + "/yp20170619.js");
            }
        }

        appConf.setBaseConfJson(baseConf);
        appConf.setJsConfig(jsMap);

        // Publishing here makes the configuration reachable across the app; each start reuses the
        // AppConf created in onCreate.
        AppApplication.confApp = appConf;
    }

    private void downloadFile(String url, String fileName, final RequestCallBack<File> callback) {
        HttpUtils http = new HttpUtils();
        String filePath = downloadDir + fileName;
        File downloadFile = new File(filePath);
        // Any earlier copy is deleted first, so the download writes a fresh file.
        if (downloadFile.exists()) {
            downloadFile.delete();
        }

        http.download(url, filePath, new RequestCallBack<File>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // The caller's callback runs before the log line on both outcomes.
                callback.onFailure(e, s);
                Log.d("YONGPAI", "下载失败");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                callback.onSuccess(responseInfo);
                Log.d("YONGPAI", "下载成功");
            }
        });
    }

    private void sendFinishBroadcast() {
        // This action must match the filter registered in onStartCommand, or the service never
        // stops itself.
        Intent intent = new Intent("App.action_finsh_config_service");
        sendBroadcast(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        assetBaseUrl = "file:///android_asset";
        // The trailing slash lets file names be appended directly.
        downloadDir = getExternalFilesDir(null).getAbsolutePath() + "/download/";

        appConf = new AppConf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Each start gets a new receiver that captures its own start id; stopSelf(startId) stops
        // the service only when that id is the most recent start.
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unregisterReceiver(this);
                AppConfService.this.stopSelf(startId);
            }
        };

        registerReceiver(finishReceiver, new IntentFilter("App.action_finsh_config_service"));

        // A null intent, as on a restart by the system, leaves no JSON.
        confJson = intent != null ? intent.getStringExtra("APPCONF") : null;
        Gson gson = new Gson();
        AppConfDetailJson javaBean = null;
        try {
            // Gson returns null for null input, which leads to the bundled configuration.
            // Malformed JSON, or any exception thrown inside applyConfig, also reaches that
            // fallback through the catch.
            javaBean = gson.fromJson(confJson, AppConfDetailJson.class);
            applyConfig(javaBean);
        }
        catch (Exception ex) {
            applyConfig(null);
        }

        // Sent as soon as applyConfig returns, without waiting for the downloads it started.
        sendFinishBroadcast();
        return super.onStartCommand(intent, flags, startId);
    }
}
