/*
 * Plays a VR video inside a FrameLayout using three parts: the VideoPlayer from
 * VideoPlayer.getInstance(), a VideoController that drives the on-screen controls, and an
 * MDVRLibrary drawing into a GLSurfaceView. The library's surface-ready callback passes its
 * Surface to the player. Player events arrive through the VideoPlayerListener methods; these
 * update the controller, start or reset a 300 ms progress timer, and on completion rebuild the
 * player and the GL view with the same data source. Taps on the surface container, the start
 * buttons, the seek bar and the fullscreen button all feed the same controller. Only an Activity
 * context sets up the player, views and library.
 */
package com.obrenia.yongpai.vr.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.asha.vrlib.MDVRLibrary;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static com.obrenia.yongpai.vr.lib.VideoStatus.*;

/**
 * VR视频播放器
 */

public class VrVideoPlayer3 extends FrameLayout implements View.OnClickListener, VideoPlayerListener,VrVideoView.TouchListener {
    /**
     * Static, so it applies to every instance. When false, hideStatusBar and showStatusBar leave
     * the window's fullscreen flag alone, while fullscreen still rotates and resizes the view.
     */
    public static boolean fullscreenFlagEnabled = true;
    private Timer progressTimer;
    private PreferenceStore prefs;
    /**
     * getState numbers are compared directly: per the comments, 3 is playing and 4 is paused, and
     * onClick starts prepare only from 0 or 5.
     */
    private VideoPlayer playerCore;
    private ProgressTask progressTask;
    private String dataSource;
    /**
     * Holds both the control status and the window status; the fullscreen methods read and write
     * the window status here.
     */
    private VideoController stateManager;
    private MDVRLibrary vrLib;
    private Activity activity;
    private LayoutInflater inflater;
    private RelativeLayout container;
    private ImageView thumb, startButton, startCenterButton;
    private GLSurfaceView glView;
    private ImageView fullscreenButton, backButton;
    private TextView currentTimeView, totalTimeView, titleView;
    private ProgressBar bottomProgressBar;
    private SeekBar seekBar;
    /**
     * Layout height captured by enterFullscreen and written back by exitFullscreen.
     */
    private int savedHeight;
    /**
     * One visibility per parent child, recorded in child order by enterFullscreen and read by
     * index in exitFullscreen.
     */
    private List<Integer> savedVisibilities;
    private VrVideoView surfaceContainer;
    private boolean dragging;
    private float downX;
    private float downY;
    private float touchX;
    private float touchY;
	/**
	 * Set and cleared only by the start button. While it is true, resume() will not restart
	 * playback, so an outside pause and resume cycle does not override the user's own pause.
	 */
	private boolean  userPaused = false; //判断是否是用户点击了暂停

    public VrVideoPlayer3(Context context) {
        super(context);
        init(context);
    }

    public VrVideoPlayer3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VrVideoPlayer3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VrVideoPlayer3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Order matters here: the listener is set before createPlayer, VideoController needs container
     * from initPlayerView, and initVrView needs surfaceContainer. Without an Activity only prefs
     * is set, and later calls that touch playerCore or stateManager would find them null.
     */
    private void init(Context context) {
        prefs = PreferenceStore.getInstance(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
            playerCore = VideoPlayer.getInstance();
            playerCore.setListener(this);
            inflater = LayoutInflater.from(activity);
            savedVisibilities = new ArrayList<>();
            initPlayerView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            stateManager = new VideoController(container);
            playerCore.createPlayer();
            initVrView();
        } else {
            LogUtils.w("VR播放器需要在Activity中初始化");
        }
    }

    private void initPlayerView(ViewGroup parent, ViewGroup.LayoutParams params) {
        // Inflated with no parent, so only the params passed to addView apply to the root.
        container = (RelativeLayout) inflater.inflate(R.layout.layout_vr_player, null);
        parent.addView(container, params);
        thumb = (ImageView) container.findViewById(R.id.thumb);
        bottomProgressBar = (ProgressBar) container.findViewById(R.id.bottom_progressbar);
        startButton = (ImageView) container.findViewById(com.pl.base.R.id.start);
        startCenterButton = (ImageView) container.findViewById(R.id.start_center);
        surfaceContainer = (VrVideoView) container.findViewById(R.id.surface_container);
        // Made clickable so the container takes part in the whole touch sequence. Its intercept
        // listener reports each event it sees without stealing it from children.
        surfaceContainer.setClickable(true);
        surfaceContainer.setOnInterceptTouchEventListener(this);
        seekBar = (SeekBar) container.findViewById(R.id.progress);
        currentTimeView = (TextView) container.findViewById(R.id.current);
        totalTimeView = (TextView) container.findViewById(R.id.total);
        fullscreenButton = (ImageView) container.findViewById(R.id.fullscreen);
        backButton = (ImageView) container.findViewById(R.id.back);
        titleView = (TextView) container.findViewById(com.pl.base.R.id.title);
        startButton.setOnClickListener(this);
        startCenterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The seek target is duration / 100 * progress in integer arithmetic, dividing first:
            // a duration of 1050 and progress 50 give 10 * 50 = 500. A zero duration is replaced
            // by 1, which divides to 0, so the seek goes to the start. PREPARING lasts until
            // onSeekComplete sets PLAYING.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                stateManager.setStatus(PREPARING);
                int duration = getDuration();
                int progress = seekBar.getProgress();
                int time = (duration == 0 ? 1 : duration) / 100 * progress;
                playerCore.player.seekTo(time);
            }
        });
    }

    /**
     * Can run more than once. It destroys any earlier library and removes the old GL view, then
     * creates a fresh GLSurfaceView and library. onCompletion depends on this to give the new
     * player a surface.
     */
    private void initVrView() {
        if (vrLib != null) {
            vrLib.onDestroy();
        }
        if (glView != null) {
            surfaceContainer.removeAllViews();
            glView = null;
        }
        glView = new GLSurfaceView(activity);
        surfaceContainer.addView(glView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        vrLib = MDVRLibrary.with(activity)
                .displayMode(101)
                .interactiveMode(5)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    // The surface goes to playerCore.player, so the player current at that moment
                    // must already exist.
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        playerCore.player.setSurface(surface);
                    }
                })
                .barrelDistortionConfig(new com.asha.vrlib.model.BarrelDistortionConfig().setParamB(1.0f).setParamA(8.0f).setScale(0.1f))
                .pinchEnabled(true)
                .build(glView);
    }


    /**
     * After preparation the library is notified, the controls show PLAYING, and the progress timer
     * starts; starting the timer first resets the display.
     */
    @Override
    public void onPrepared() {
        vrLib.notifyPlayerChanged();
        stateManager.setStatus(PLAYING);
        startProgressTimer();


    }


    @Override
    public void onStart() {

    }

    @Override
    public void onBufferingUpdate(int percent) {
        stateManager.updateBuffer(percent);
    }

    /**
     * Ends the PREPARING status that was set when the seek bar was released.
     */
    @Override
    public void onSeekComplete() {
        stateManager.setStatus(PLAYING);


    }

    /**
     * The error codes are only shown in a toast; the timer is cancelled and the progress display
     * reset.
     */
    @Override
    public void onError(int what, int extra) {
        String error = String.format("Play Error what=%d extra=%d", what, extra);
        ToastUtil.showToast(activity, error);
        stateManager.setStatus(STOP);
        resetProgress();
    }


    @Override
    public void onInfo(int what, int extra) {

    }



    public void showStatusBar(Context mContext) {
        if (fullscreenFlagEnabled) {
            AppUtil.getActivity(mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }



    /**
     * 重建播放器并重新设置数据源
     */
    @Override
    public void onCompletion() {
        if (stateManager != null) {
            stateManager.setStatus(NORMAL);
        }
        if (null != playerCore) {
            playerCore.release();
            playerCore = VideoPlayer.getInstance();
            playerCore.setListener(this);
            playerCore.createPlayer();
            initVrView();
            // Calls playerCore directly, bypassing setDataSoure's same-source check, because the
            // rebuilt player has no source yet; skipped when no source was ever set.
            if (!TextUtils.isEmpty(dataSource)) playerCore.setDataSource(dataSource);
            resetProgress();
        }
    }

    /**
     * Passes the video size to the library for the texture; ignored after release.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (vrLib != null) {
            vrLib.onTextureResize(width, height);
        }
    }

    /**
     * Destroys the library first, then sets STOP, then releases the player and resets progress.
     * Only vrLib is set to null, so playerCore stays referenced.
     */
    public void release() {
        if (vrLib != null) {
            vrLib.onDestroy();
            vrLib = null;
        }
        if (stateManager != null) {
            stateManager.setStatus(STOP);
        }
        if (playerCore != null) {
            playerCore.release();
            resetProgress();
        }
    }


    /**
     * Acts only while playing (state 3). userPaused is left unchanged, so a later resume() can
     * restart playback.
     */
    public void pause() {
        // 3: 播放中
        if (playerCore == null || playerCore.getState() != 3) {
            return;
        }
        if (stateManager != null)
            stateManager.setStatus(PAUSE);
        playerCore.pause();
        stopProgressTimer();
    }

    /**
     * Restarts only from paused (state 4) and only when that pause did not come from the start
     * button.
     */
    public void resume() {
        if (playerCore != null) {
            int state = playerCore.getState();
            // 4: 已暂停
            if (state == 4 &&!userPaused) {
                playerCore.play();
                if (stateManager != null)
                    stateManager.setStatus(PLAYING);
                startProgressTimer();
            }
        }
    }

    /**
     * Reads the position only in state 3 or 4. Otherwise, or when the player throws
     * IllegalStateException, it returns 0. playerCore must not be null.
     */
    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        int state = playerCore.getState();
        if (state == 3 || state == 4) {
            try {
                position = (int) playerCore.player.getCurrentPosition();

                Log.w("CurrentPositionWhenPlay","position:"+position);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return position;
    }

    public String getCurrentUrl() {
        return dataSource;
    }

    /**
     * Returns 0 when the player throws IllegalStateException; both callers replace a zero with 1
     * before dividing by it.
     */
    public int getDuration() {
        int duration = 0;
        try {
            duration = (int) playerCore.player.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * start cycles through the states: 0 or 5 prepares, 4 plays and clears userPaused, and 3
     * pauses and sets userPaused. start_center only starts from 0 or 5.
     */
    @Override
    public void onClick(View view) {
        int state = playerCore.getState();
        switch (view.getId()) {
            case com.pl.base.R.id.start:
                if (state == 0 || state == 5) {
                    stateManager.setStatus(PREPARING);
                    playerCore.prepare();
                } else if (state == 4) {
                    stateManager.setStatus(PLAYING);
                    playerCore.play();
					userPaused = false;
                } else if (state == 3) {
                    stateManager.setStatus(PAUSE);
                    playerCore.pause();
					userPaused = true;
                }
                break;
            case R.id.start_center:
                if (state == 0 || state == 5) {
                    // The dialog shows only when "needShowWifiTip" is true (the default) and wifi
                    // is off. Confirming stores false.
                    if (prefs.getBoolean("needShowWifiTip", true) && !AppUtil.isWifiConnected(getContext())) {
                        showWifiDialog();
                        break;
                    }
                    stateManager.setStatus(PREPARING);
                    playerCore.prepare();
                }
                break;
            case R.id.back:
                if (!exitFullscreenIfNeeded()) {
                    activity.finish();
                }
                break;
            case R.id.fullscreen:
                if (stateManager.getWindowStatus() == VideoWindowStatus.NORMAL) {
                    enterFullscreen();
                } else if (stateManager.getWindowStatus() == VideoWindowStatus.FULLSCREEN) {
                    exitFullscreen();
                }
                break;
        }
    }

    /**
     * Cancels any running timer first, then makes a new Timer, because a cancelled Timer cannot be
     * scheduled again. ProgressTask runs at once and then every 300 ms.
     */
    public void startProgressTimer() {
        resetProgress();
        progressTimer = new Timer();
        progressTask = new ProgressTask();
        progressTimer.schedule(progressTask, 0, 300);
    }

    /**
     * Unlike resetProgress, this leaves the controller's display alone, so a pause keeps showing
     * the last position.
     */
    public void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    /**
     * Cancels the timer and task, then clears the controller's progress; stateManager must already
     * exist.
     */
    public void resetProgress() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
        stateManager.reset();
    }

    /**
     * Percent is position * 100 / duration, with a zero duration treated as 1: position 300 and
     * duration 1200 give 25.
     */
    public void setTextAndProgress() {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        stateManager.updateProgress(progress, position, duration);
    }

    public void hideStatusBar(Context mContext) {
        if (fullscreenFlagEnabled) {
            AppUtil.getActivity(mContext).getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Expects layout params and a ViewGroup parent. It records the visibility of every child, this
     * view included, so that indices match child positions, then hides the visible siblings.
     */
    public void enterFullscreen() {
        hideStatusBar(activity);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        stateManager.setWindowStatus(VideoWindowStatus.FULLSCREEN);
        ViewGroup.LayoutParams lp = getLayoutParams();
        savedHeight = lp.height;
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        savedVisibilities.clear();
        final ViewGroup vg = (ViewGroup) getParent();
        for (int i = 0; i < vg.getChildCount(); i++) {
            final View child = vg.getChildAt(i);
            savedVisibilities.add(child.getVisibility());
            if (VrVideoPlayer3.this != child && child.getVisibility() != GONE) {
                child.setVisibility(GONE);
            }
        }
    }


    /**
     * Restores each sibling by child index, so savedVisibilities must hold an entry for every
     * current child index; width becomes MATCH_PARENT and the saved height returns.
     */
    public void exitFullscreen() {
        showStatusBar(activity);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        stateManager.setWindowStatus(VideoWindowStatus.NORMAL);
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = savedHeight;
        lp.width = LayoutParams.MATCH_PARENT;
        ViewGroup vg = (ViewGroup) getParent();
        for (int i = 0; i < vg.getChildCount(); i++) {
            final View child = vg.getChildAt(i);
            if (VrVideoPlayer3.this != child) {
                final int visibility = savedVisibilities.get(i);
                switch (visibility) {
                    case View.VISIBLE:
                        child.setVisibility(View.VISIBLE);
                        break;
                    case View.INVISIBLE:
                        child.setVisibility(View.INVISIBLE);
                        break;
                    case View.GONE:
                        child.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Returns true only when it actually left fullscreen; the back button finishes the activity
     * otherwise.
     */
    public boolean exitFullscreenIfNeeded() {
        boolean fullscreen = false;
        if (stateManager.getWindowStatus() == VideoWindowStatus.FULLSCREEN) {
            exitFullscreen();
            fullscreen = true;
        }
        return fullscreen;
    }


    /**
     * Forwards each configuration change to the library with the activity; skipped after release.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (vrLib != null) {
            vrLib.onOrientationChanged(activity);
        }
    }


    public ImageView getThumb() {
        return thumb;
    }


    /**
     * Ignores empty or unchanged sources. dataSource is also what onCompletion applies to the
     * rebuilt player.
     */
    public void setDataSoure(String source) {
        if (TextUtils.isEmpty(source) || source.equals(dataSource)) {
            return;
        }
        dataSource = source;
        playerCore.setDataSource(source);
    }
    /**
     * The positive button starts preparing, just as start_center would without the tip. The
     * negative button only dismisses, leaving the state and the stored preference unchanged.
     */
    public void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                stateManager.setStatus(PREPARING);
                playerCore.prepare();
                prefs.put("needShowWifiTip", false);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * dragging becomes true only when x or y moves by more than 5 px from the down point.
     */
    @Override
    public void onTouch(MotionEvent event) {
        // getAction is compared without masking, so a second finger's pointer events match none of
        // the cases. On ACTION_UP after a tap, the status flips between PLAYING and PLAYING2, and
        // other statuses stay as they are.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                if (Math.abs(touchX - downX) > 5 || Math.abs(touchY - downY) > 5) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    final VideoStatus status = stateManager.getStatus();
                    if (status == PLAYING) {
                        stateManager.setStatus(PLAYING2);
                    } else if (status == PLAYING2) {
                        stateManager.setStatus(PLAYING);
                    }
                }
                break;
        }
    }


    /**
     * run executes on the Timer's background thread and only checks the player state there. The UI
     * update is posted to container so that setTextAndProgress runs on the main thread.
     */
    public class ProgressTask extends TimerTask {
        @Override
        public void run() {
            int state = playerCore.getState();
            if (state == 3 || state == 4) {
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        setTextAndProgress();
                    }
                });
            }
        }
    }

}
