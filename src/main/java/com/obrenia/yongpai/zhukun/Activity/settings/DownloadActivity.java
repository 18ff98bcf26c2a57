package com.obrenia.yongpai.zhukun.Activity.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.zhukun.Service.UpdateService;
import com.seldenia.iluqiao.R;

/**
 * 新版本下载：启动并绑定 UpdateService，显示进度，可暂停/继续
 */
public class DownloadActivity extends BaseActivity implements View.OnClickListener {

    // 本次运行中已开始下载
    public static boolean isRunning = false;

    private ProgressBar progressBar;
    private TextView progressText;
    private Button pauseButton;
    private UpdateService.UpdateBinder binder;
    private boolean paused;
    private final Handler handler = new Handler();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (UpdateService.UpdateBinder) service;
            handler.post(refresh);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            int progress = UpdateService.isDownloadDone ? 100 : (binder != null ? binder.getProgress() : 0);
            progressBar.setProgress(progress);
            progressText.setText(UpdateService.isDownloadDone ? "下载完成,请安装" : "已下载" + progress + "%");
            if (!UpdateService.isDownloadDone) {
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected String initTitleCenterString() {
        return "版本更新";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        progressBar = (ProgressBar) findViewById(R.id.pb_download);
        progressText = (TextView) findViewById(R.id.tv_download_progress);
        pauseButton = (Button) findViewById(R.id.btn_download_pause);
        pauseButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_download_name)).setText(getIntent().getStringExtra("apk_name"));

        Intent service = new Intent(this, UpdateService.class);
        if (!isRunning && !getIntent().getBooleanExtra("isDownload", false)) {
            service.putExtra("down_url", getIntent().getStringExtra("down_url"));
            service.putExtra("apk_name", getIntent().getStringExtra("apk_name"));
            startService(service);
            isRunning = true;
        }
        bindService(service, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        if (binder == null) {
            return;
        }
        paused = !paused;
        if (paused) {
            binder.pauseDownload();
        } else {
            binder.resumeDownload();
        }
        pauseButton.setText(paused ? "继续" : "暂停");
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(refresh);
        unbindService(connection);
        super.onDestroy();
    }
}
