/*
 * Shows and hides a video player's overlay controls and fills in its seek bar, bottom progress bar
 * and time labels, all looked up by id under one root view. setStatus is the central path. It
 * ignores a repeated status, cancels any pending auto-hide, picks the visible controls from the
 * status and the display mode, sets the start button icon and keep-screen-on. Entering PLAYING
 * posts a task that moves to PLAYING2 after 5000 ms, which hides every control. The buffer and
 * progress updates write straight to the views and skip zero values, so reset is the way to clear
 * them.
 */
package com.obrenia.yongpai.vr.lib;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrenia.yongpai.utils.DateUtils;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoController {

    /**
     * Starts as NORMAL, so setStatus only acts on a later change away from NORMAL; it is also the
     * value compared in setStatus to drop repeated calls.
     */
    private VideoStatus status = VideoStatus.NORMAL;
    private VideoWindowStatus windowStatus = VideoWindowStatus.NORMAL;
    private VideoMode mode = VideoMode.MODE_DETAIL;
    private View rootView;
    private Handler handler;
    /**
     * Posted only from the PLAYING branch of setStatus and removed on every status change, so it
     * fires only if playback stays in PLAYING for the full delay.
     */
    private Runnable hideTask;

    // control views
    private RelativeLayout rootLayout;
    private ImageView coverImage;
    private ImageView thumbImage;
    private LinearLayout bottomLayout;
    private SeekBar progressSeekBar;
    private ProgressBar bottomProgressBar;
    private LinearLayout topLayout;
    private ProgressBar loadingProgress;
    private ImageView startCenterButton;
    private ImageView startButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private VrVideoView videoView;
    private GLSurfaceView glView;
    /**
     * Only these views are shown or hidden by setControlsVisible; startButton, the seek bar and
     * the time labels stay outside this list and keep their own visibility.
     */
    private List<View> controlViews;

    public VideoController(View root) {
        rootView = root;
        // A Handler made with no arguments uses the constructing thread's Looper, so hideTask
        // later runs on that same thread.
        handler = new Handler();
        hideTask = new Runnable() {
            @Override
            public void run() {
                setStatus(VideoStatus.PLAYING2);
            }
        };
        rootLayout = (RelativeLayout) root.findViewById(R.id.root);
        videoView = (VrVideoView)root.findViewById(R.id.surface_container);
        coverImage = (ImageView) root.findViewById(R.id.cover);
        thumbImage = (ImageView) root.findViewById(R.id.thumb);
        bottomLayout = (LinearLayout) root.findViewById(R.id.layout_bottom);
        progressSeekBar = (SeekBar) root.findViewById(R.id.progress);
        bottomProgressBar = (ProgressBar) root.findViewById(R.id.bottom_progressbar);
        topLayout = (LinearLayout) root.findViewById(R.id.layout_top);
        loadingProgress = (ProgressBar) root.findViewById(R.id.loading);
        startCenterButton = (ImageView) root.findViewById(R.id.start_center);
        startButton = (ImageView) root.findViewById(com.pl.base.R.id.start);
        glView = (GLSurfaceView) root.findViewById(R.id.gl_view);
        currentTimeText = (TextView) root.findViewById(R.id.current);
        totalTimeText = (TextView) root.findViewById(R.id.total);
        controlViews = new ArrayList<>();
        controlViews.add(coverImage);
        controlViews.add(thumbImage);
        controlViews.add(bottomLayout);
        controlViews.add(bottomProgressBar);
        controlViews.add(topLayout);
        controlViews.add(loadingProgress);
        controlViews.add(startCenterButton);
        setStatus(VideoStatus.NORMAL);
    }

    /**
     * 设置哪些view可以显示
     * @param views
     */
    private void setControlsVisible(View... views) {
        // Every listed control not passed in is made INVISIBLE rather than GONE, so it keeps its
        // layout space; calling with no arguments hides all of them, and views not in controlViews
        // are ignored.
        List<View> list = Arrays.asList(views);
        for (View view : controlViews) {
            if (list.contains(view)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public VideoWindowStatus getWindowStatus() {
        return windowStatus;
    }

    /**
     * 更新缓冲进度
     * @param buffered 缓存百分比
     */
    public void updateBuffer(int buffered) {
        // 如果大于95%，直接设置为100%
        if (buffered > 95) {
            // Example: 97 becomes 100 so the bar shows fully buffered; 95 and below are kept as
            // given.
            buffered = 100;
        }
        // A zero value leaves the previous secondary progress in place; reset is what sets it back
        // to 0.
        if (buffered != 0) {
            progressSeekBar.setSecondaryProgress(buffered);
        }
    }

    /**
     * 更新播放时间
     * @param progress 进度
     * @param position 当前时间（毫秒
     * @param duration 总时长（毫秒
     */
    public void updateProgress(int progress,  int position,  int duration) {
        // A zero progress or position is skipped, so the bars and current-time label keep their
        // last values, while the total-time label is written on every call, even for a duration of
        // 0.
        if (progress != 0) {
            progressSeekBar.setProgress(progress);
            bottomProgressBar.setProgress(progress);
        }
        if (position != 0) {
            currentTimeText.setText(DateUtils.formatDuration(position));
        }
        totalTimeText.setText(DateUtils.formatDuration(duration));
    }

    /**
     * 设置播放状态
     * @param status
     */
    public void setStatus(VideoStatus status) {
        if (this.status != status) {
            // Cancelling first keeps an auto-hide posted during an earlier PLAYING from switching
            // to PLAYING2 after the status has moved on.
            handler.removeCallbacks(hideTask);
            this.status = status;
            switch (this.status) {
                case NORMAL:
                    // With no arguments every control in controlViews is hidden.
                    setControlsVisible();
                    rootView.setKeepScreenOn(false);
                    break;
                case PREPARING:
                    if (mode == VideoMode.MODE_LIST) {
                        setControlsVisible(loadingProgress, bottomLayout);
                    } else if (mode == VideoMode.MODE_DETAIL) {
                        setControlsVisible();
                    }
                    rootView.setKeepScreenOn(true);
                    break;
                case PLAYING:
                    if (mode == VideoMode.MODE_LIST) {
                        setControlsVisible();
                    } else if (mode == VideoMode.MODE_DETAIL) {
                        setControlsVisible(bottomLayout, topLayout);
                    }
                    startButton.setImageResource(R.drawable.vr_stop_2_icon);
                    startButton.invalidate();
                    // Because of the equality check above, setting PLAYING again while already
                    // PLAYING does not restart this 5000 ms timer.
                    handler.postDelayed(hideTask, 5000);
                    rootView.setKeepScreenOn(true);
                    break;
                case PLAYING2:
                    setControlsVisible();
                    rootView.setKeepScreenOn(true);
                    break;
                case PAUSE:
                    if (mode == VideoMode.MODE_LIST) {
                        setControlsVisible(coverImage, bottomLayout);
                    } else if (mode == VideoMode.MODE_DETAIL) {
                        setControlsVisible();
                    }
                    startButton.setImageResource(R.drawable.vr_play_2_icon);
                    startButton.invalidate();
                    rootView.setKeepScreenOn(false);
                    break;
                case STOP:
                    setControlsVisible();
                    rootView.setKeepScreenOn(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置窗口状态
     * @param windowStatus
     */
    public void setWindowStatus(VideoWindowStatus windowStatus) {
        // Only the field is stored; no view is changed here.
        if (this.windowStatus != windowStatus) {
            this.windowStatus = windowStatus;
        }
    }

    public VideoStatus getStatus() {
        return status;
    }

    /**
     * 重置控制器
     */
    public void reset() {
        // Clears the seek bar and time labels but not bottomProgressBar or the current status, and
        // shows the play icon.
        progressSeekBar.setProgress(0);
        progressSeekBar.setSecondaryProgress(0);
        currentTimeText.setText(DateUtils.formatDuration(0));
        totalTimeText.setText(DateUtils.formatDuration(0));
        startButton.setImageResource(R.drawable.vr_play_2_icon);
    }
}
