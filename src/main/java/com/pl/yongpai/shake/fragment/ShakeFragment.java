/*
 * Drives a shake-to-draw lottery screen. On resume it binds ShakeService, and the listener built
 * in onServiceConnected feeds location failures, distance changes, activity data and draw triggers
 * back into the fragment; onPause unbinds and drops that listener. A draw starts in resetState,
 * which runs a worker thread that posts steps 1 to 3 to MessageHandler for vibration, sound and
 * slide animations and then asks ShakeRewardPresenter to draw. The presenter answers through
 * onRewardLoaded, onNetError and onScrollLoaded. A Timer requests the options for the current
 * activity every two minutes while the fragment is resumed.
 */
package com.pl.yongpai.shake.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrenia.yongpai.JobPart.widget.AutoScrollTextView;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.shake.listener.ShakeRewardCallback;
import com.obrenia.yongpai.shake.dialog.RewardDialog;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.RewardDetail;
import com.obrenia.yongpai.shake.json.ShakeBaseMsg;
import com.obrenia.yongpai.shake.json.ShakeScroll;
import com.obrenia.yongpai.shake.presenter.ShakeRewardPresenter;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.TranslateAnimations;
import com.obrenia.yongpai.zhukun.Activity.settings.UserInfoSettingActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.base.util.DensityUtil2;
import com.pl.yongpai.shake.ShakeActivity;
import com.pl.yongpai.shake.ShakeService;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShakeFragment extends BaseFragment implements View.OnClickListener, ShakeRewardCallback {
    /**
     * Created in initResources and cancelled in onDestroy; its tasks run on the Timer's own
     * background thread, not the UI thread.
     */
    Timer refreshTimer;
    @BindView(R.id.rl_down)
    RelativeLayout bg_down;
    private ShakeRewardPresenter presenter;
    @BindView(R.id.ll_up)
    LinearLayout fl_up;
    private MessageHandler handler;
    private RewardDialog rewardDialog;
    private Vibrator vibrator;
    @BindView(com.pl.base.R.id.icon)
    ImageView icon;
    private SoundPool soundPool;
    private int soundId;
    @BindView(R.id.ll_distance)
    LinearLayout ll_distance;
    private ShakeBaseMsg currentMsg;
    private ShakeService service;
    private ShakeService.ShakeListener serviceListener;
    /**
     * True between onResume and onPause; refreshTask skips its reload while this is false.
     */
    private boolean resumed = false;
    private boolean inRange = false;//标记是否在抽奖范围内，只有在范围内才允许抽奖
    private boolean requesting = false;//标记是否在抽奖中，只有未抽奖，才允许抽奖
    @BindView(R.id.tv_Notic)
    AutoScrollTextView tv_Notic;
    @BindView(R.id.tv_distance)
    TextView tv_distance;
    @BindView(R.id.tv_introduction)
    TextView tv_introduction;
    @BindView(R.id.tv_remind)
    TextView tv_remind;
    @BindView(R.id.tv_status)
    TextView tv_status;
    /**
     * First runs at once, then every 120 s; until onDataLoaded sets currentMsg each tick does
     * nothing.
     */
    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            if (resumed && currentMsg != null) {
                presenter.loadOptions(String.valueOf(currentMsg.getId()));
            }
        }
    };
    /**
     * Only serviceConnection is passed to bindService in onResume and to unbindService in onPause,
     * so every service callback reaches the fragment through the listener built here.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a ShakeBinder yields the service instance; for any other binder serviceListener
            // keeps its previous value.
            if (service instanceof ShakeService.ShakeBinder) {
                ShakeFragment.this.service = ((ShakeService.ShakeBinder) service).getService();
                // ShakeListener is an inner class of ShakeService, so it has to be created through
                // the service instance.
                serviceListener = ShakeFragment.this.service.new ShakeListener() {
                    @Override
                    public Activity getActivity() {
                        return hostActivity;
                    }

                    @Override
                    public void onLocationFailed() {
                        // Clearing inRange blocks draws until a later distance update falls within
                        // the limit.
                        inRange = false;
                        tv_distance.setText("定位不可用");
                        tv_distance.setTextColor(Color.parseColor("#101010"));
                    }

                    @Override
                    public void onNearby() {
                        // Starts a draw through resetState, which still applies its event-bus,
                        // range and pending-draw checks.
                        resetState();
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(hostActivity, msg);
                    }

                    @Override
                    public void onDataLoaded(ShakeBaseMsg data) {
                        // A null payload leaves the previous activity and the displayed status
                        // unchanged.
                        if (data != null) {
                            ShakeFragment.this.currentMsg = data;
                            updateStatus();
                            presenter.loadOptions(String.valueOf(data.getId()));
                        }
                    }

                    @Override
                    public void onNoPrize() {
                        icon.setImageResource(R.drawable.stop_icon);
                        tv_status.setText("活动未开始");
                        ll_distance.setVisibility(View.INVISIBLE);
                        tv_remind.setVisibility(View.INVISIBLE);
                        tv_introduction.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onDistanceChanged(double distance, double limit) {
                        updateDistance(distance, limit);
                    }
                };
            }
            // The listener is installed before the data request and before locating starts, so the
            // callbacks those calls trigger reach this fragment; locating is started only if it is
            // not already running.
            ShakeFragment.this.service.setListener(serviceListener);
            if (ShakeFragment.this.service != null) {
                ShakeFragment.this.service.requestShakeData();
                if (!ShakeFragment.this.service.isLocating()) {
                    ShakeFragment.this.service.startLocating();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Here service is the fragment's field; clearing the listener stops the service from
            // calling into this fragment.
            if (service != null) {
                service.setListener(null);
                ShakeFragment.this.service = null;
                serviceListener = null;
            }
        }
    };

    /**
     * Derives inRange from the service's distance report. A limit of 0 means no range restriction:
     * drawing is allowed and the label is left unchanged. Otherwise the label shows the distance
     * truncated to an int, in red beyond the limit and in green within it. Example: distance 150.7
     * and limit 100 give formatDistance(150) in red with inRange false; distance 80 and limit 100
     * give green with inRange true.
     */
    private void updateDistance(double currentDistance, double maxDistance) {
        if (maxDistance == 0.0d) {
            this.inRange = true;
        } else if (currentDistance > maxDistance) {
            this.inRange = false;
            this.tv_distance.setText(DensityUtil2.formatDistance((int) currentDistance));
            this.tv_distance.setTextColor(getResources().getColor(R.color.red));
        } else {
            this.inRange = true;
            this.tv_distance.setText(DensityUtil2.formatDistance((int) currentDistance));
            this.tv_distance.setTextColor(Color.parseColor("#4eb700"));
        }
    }

    /**
     * in selects the slide direction. The upper views take the first animation of a 0.6 set and
     * the lower one takes the second animation of a 1.0 set; fl_up and icon share one animation
     * instance, so they move together.
     */
    private void animateViews(boolean in) {
        TranslateAnimation upAnim = (TranslateAnimation) TranslateAnimations.createSlideAnimations(in, 0.6f).get(0);
        TranslateAnimation downAnim = (TranslateAnimation) TranslateAnimations.createSlideAnimations(in, 1.0f).get(1);
        fl_up.startAnimation(upAnim);
        icon.startAnimation(upAnim);
        bg_down.startAnimation(downAnim);
    }

    private void resetState() {
        // A draw needs the event bus registered, the user in range and no draw pending. requesting
        // is cleared in onRewardLoaded and onNetError, or at once when no activity has loaded.
        if (isEventRegistered() && inRange && !requesting) {
            requesting = true;
            // The sleeps run on a worker thread so the UI thread is not blocked; every view change
            // goes through handler. Timeline: step 1 at 0 ms, step 2 at about 500 ms, step 3 at
            // about 1000 ms, then the draw request.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        handler.obtainMessage(1).sendToTarget();
                        Thread.sleep(500);
                        handler.obtainMessage(2).sendToTarget();
                        Thread.sleep(500);
                        handler.obtainMessage(3).sendToTarget();
                        if (ShakeFragment.this.currentMsg != null) {
                            presenter.drawLottery(String.valueOf(ShakeFragment.this.currentMsg.getId()));//调用接口进行抽奖
                        } else {
                            // No activity is loaded, so there is nothing to draw; the guard is
                            // released at once so a later shake can try again.
                            requesting = false;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onNetError() {
        ToastUtil.showToast(hostActivity, R.string.toast_error_network);
        requesting = false;
    }

    @Override
    public void onRewardLoaded(BaseJson<RewardDetail> result) {
        switch (result.getError()) {
            case 0:
                rewardDialog = new RewardDialog(hostActivity, R.style.JiangPingInfoDialog, result.getData());
                if (!hostActivity.isFinishing()) {
                    rewardDialog.show();
                }
                break;
            case 3000:
            case 3001:
            case 3002:
                ToastUtil.showToast(hostActivity, result.getErrormsg());
                break;
            case 3004:
                rewardDialog = new RewardDialog(hostActivity, R.style.JiangPingInfoDialog, null);
                if (!hostActivity.isFinishing()) {
                    rewardDialog.show();
                }
                break;
            case 2001:
                ToastUtil.showToast(hostActivity, result.getErrormsg());
                break;
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2007:
                startActivity(new Intent(hostActivity, UserInfoSettingActivity.class));
                ToastUtil.showToast(hostActivity, "请先完善用户信息");
                break;
            case 2000:
            case 2002:
                PreferenceStore.getInstance(hostActivity).put("isLogined", false);
                ToastUtil.showToast(hostActivity, "登录状态失效，请重新登录");
                startActivity(new Intent(hostActivity, MyUserLoginActivity.class));
                break;
            case 2008:
                ToastUtil.showToast(hostActivity, result.getErrormsg());
                break;
            default:
                ToastUtil.showToast(hostActivity, result.getErrormsg());
                break;
        }
        // Reached for every code, so any server response allows the next draw.
        requesting = false;
    }

    @Override
    public void onScrollLoaded(List<ShakeScroll> list) {
        if (list != null) {
            StringBuffer buffer = new StringBuffer();
            for (ShakeScroll scroll : list) {
                if (!StringUtils.isEmpty(scroll.getNickname())) {
                    buffer.append(scroll.getTitle() + " ");
                    buffer.append(scroll.getNickname() + "   ");
                }
            }
            if (!StringUtils.isEmpty(buffer.toString())) {
                tv_Notic.setText(buffer);
                handler.sendEmptyMessage(100);
            }
        }
    }

    /**
     * Called once, from the first onCreateView after the presenter exists. The handler must exist
     * before any draw or notice message is posted.
     */
    private void initResources() {
        refreshTimer = new Timer();
        refreshTimer.schedule(refreshTask, 0, 120 * 1000);
        handler = new MessageHandler(this);
        // A SoundPool loads asynchronously, so a play call before the load finishes is silent.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(hostActivity, R.raw.weichat_audio, 1);
        vibrator = (Vibrator) hostActivity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void setEventBusEnabled(boolean isEnable) {
        super.setEventBusEnabled(isEnable);
        if (isEnable) {
            if (hostActivity instanceof ShakeActivity) {
                ((ShakeActivity) hostActivity).getTitleBar().setCenterText("摇一摇");
            }
            if (service != null && !service.isLocating()) {
                service.startLocating();
            }
        } else {
            if (service != null) {
                service.stopLocating();
            }
        }
    }

    /**
     * Requests the options for the current activity and shows its status: 0 not started, 1
     * running, 2 ended. For 0 and 1, a distance of 0 hides the distance row and the reminder;
     * otherwise the reminder shows the required radius in metres. Any other status leaves the
     * views unchanged.
     */
    private void updateStatus() {
        if (currentMsg != null) {
            presenter.loadOptions(String.valueOf(currentMsg.getId()));
            int distance = currentMsg.getDistance();
            switch (currentMsg.getStatus()) {
                case 0:
                    icon.setImageResource(R.drawable.stop_icon);
                    tv_status.setText("活动未开始");
                    tv_remind.setVisibility(View.VISIBLE);
                    ll_distance.setVisibility(View.VISIBLE);
                    if (distance == 0) {
                        ll_distance.setVisibility(View.INVISIBLE);
                        tv_remind.setVisibility(View.INVISIBLE);
                    } else {
                        ll_distance.setVisibility(View.VISIBLE);
                        tv_remind.setVisibility(View.VISIBLE);
                        tv_remind.setText(distance + "米范围内参加活动");
                    }
                    break;
                case 1:
                    icon.setImageResource(R.drawable.yaoyiyao_icon);
                    tv_status.setText("活动进行中");
                    tv_remind.setVisibility(View.VISIBLE);
                    ll_distance.setVisibility(View.VISIBLE);
                    if (distance == 0) {
                        ll_distance.setVisibility(View.INVISIBLE);
                        tv_remind.setVisibility(View.INVISIBLE);
                    } else {
                        ll_distance.setVisibility(View.VISIBLE);
                        tv_remind.setVisibility(View.VISIBLE);
                        tv_remind.setText(distance + "米范围内参加活动");
                    }
                    break;
                case 2:
                    icon.setImageResource(R.drawable.stop_icon);
                    tv_status.setText("活动已结束");
                    tv_remind.setVisibility(View.INVISIBLE);
                    ll_distance.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    @Override
    @OnClick({com.pl.base.R.id.icon, R.id.tv_introduction})
    public void onClick(View v) {
        switch (v.getId()) {
            case com.pl.base.R.id.icon:
                resetState();
                break;
            case R.id.tv_introduction:
                if (currentMsg != null) {
                    String webUrl = "http://news.example/news_vue/webView/index.html#/shakeReward?rewardId="
                            + currentMsg.getId();
                    CommonWebViewActivity.startActivity(hostActivity, webUrl, currentMsg.getTitle(), "", true);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in contentView and reused. Binding, presenter creation and
        // initResources run only on the first inflation, and the cached view is detached from any
        // old parent because a view can have only one parent.
        if (container == null)
            return null;
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.activity_shake, container, false);
            ButterKnife.bind(this, contentView);

            presenter = new ShakeRewardPresenter(hostActivity, this);
            initResources();
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
        }
        try {
            refreshTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshTask = null;
        refreshTimer = null;
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        hostActivity.unbindService(serviceConnection);
        if (service != null) {
            service.stopLocating();
            service.setListener(null);
            service = null;
            serviceListener = null;
        }
    }

    private void startNoticeScroll() {
        // Prepares the scrolling text with the window manager and a fixed ARGB colour int, then
        // starts the scroll.
        tv_Notic.prepareWithColor(hostActivity.getWindowManager(), -1418722);
        tv_Notic.startScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Binding is asynchronous; the listener setup and the first data request happen in
        // onServiceConnected.
        Intent i = new Intent(hostActivity, ShakeService.class);
        hostActivity.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs the draw animation steps and the notice scroll on the looper of the thread that built
     * it, which is onCreateView's thread. Every message is dropped while the fragment is missing
     * or not registered with the event bus.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<ShakeFragment> fragmentRef;
        /**
         * Step 1 saves the distance row's visibility here and step 3 restores it, so hiding the
         * row during the animation keeps its prior state.
         */
        int distanceVisiblity;
        private ShakeFragment fragment;

        public MessageHandler(ShakeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            if (fragmentRef != null) {
                this.fragment = fragmentRef.get();
            }
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragment == null || !fragment.isEventRegistered()) {
                return;
            }
            switch (msg.what) {
                case 100:
                    fragment.startNoticeScroll();
                    break;
                case 1:
                    // Step 1 closes any open reward dialog, vibrates for 300 ms, plays the loaded
                    // sound once, hides the distance and introduction views and slides the views
                    // out.
                    if (fragment.rewardDialog != null && fragment.rewardDialog.isShowing()) {
                        fragment.rewardDialog.dismiss();
                    }
                    fragment.vibrator.vibrate(300);
                    fragment.soundPool.play(fragment.soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                    distanceVisiblity = fragment.ll_distance.getVisibility();
                    fragment.ll_distance.setVisibility(View.INVISIBLE);
                    fragment.tv_introduction.setVisibility(View.INVISIBLE);
                    fragment.animateViews(false);
                    break;
                case 2:
                    fragment.vibrator.vibrate(300);
                    break;
                case 3:
                    // Step 3 slides the views back in and restores the distance row and the
                    // introduction.
                    fragment.animateViews(true);
                    fragment.ll_distance.setVisibility(distanceVisiblity);
                    fragment.tv_introduction.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
