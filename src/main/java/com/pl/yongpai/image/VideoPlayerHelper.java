/*
 * Plays videos inside a list through one ListVideoManager. bindVideo registers each row's player
 * view and click handler, and a click reaches play. onScroll tracks the visible data range in
 * firstPosition and lastPosition, moving the playing video into a small floating window when its
 * row scrolls away and back when the row returns. Player events from the NoOpLogger callback
 * release the player on errors, on completion, or when preparation ends off screen, and
 * Callback2.onEvent tells the owner about these changes.
 */
package com.pl.yongpai.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.videoplayer.NoOpLogger;
import com.seldenia.iluqiao.R;
import com.pl.base.util.DisplayUtils;
import com.pl.yongpai.widget.video.ListVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class VideoPlayerHelper {


    /**
     * Computed once when the class loads, from the application context, as half the screen width.
     * The height keeps 4:3 but divides first, e.g. width 1080 gives 540, and 540 / 4 * 3 = 405.
     */
    public static final int SMALL_WIDTH = DisplayUtils.getScreenWidth(AppApplication.getContext()) / 2;
    public static final int SMALL_HEIGHT = VideoPlayerHelper.SMALL_WIDTH / 4 * 3;
    private Activity activity;
    private FrameLayout container;
    private boolean showFull;
    private boolean autoPlay;
    /**
     * Stored with the play position in ListVideoManager and compared with getPlayTag in
     * onPrepared; bindVideo and onPrepared throw while it is empty.
     */
    private String tag;
    private Callback2 callback;
    /**
     * Visible range in data positions with headers removed; only onScroll writes it, and
     * onPrepared reads it to decide whether the playing row is still on screen.
     */
    public int firstPosition;
    public int lastPosition;
    private ListVideoManager playerView;


    public interface Callback2 {
         void onEvent();
    }


    /**
     * This form requires a non-empty tag and accepts the callback; the player manager is built at
     * once.
     */
    public VideoPlayerHelper(Activity activity, FrameLayout container, String tag, boolean showFull, boolean autoPlay, Callback2 callback) {
        if (activity == null || container == null || TextUtils.isEmpty(tag)) {
            throw new RuntimeException("activity,video_full_container,tag不能为空");
        }
        this.activity = activity;
        this.container = container;
        this.tag = tag;
        this.showFull = showFull;
        this.autoPlay = autoPlay;
        this.callback = callback;
        initPlayer();
    }


    /**
     * Leaves tag and callback null: setTag must be called before bindVideo and before any video is
     * prepared, since both throw on an empty tag, and setCallback can supply the callback.
     */
    public VideoPlayerHelper(Activity activity, FrameLayout container, boolean showFull, boolean autoPlay) {
        if (activity == null || container == null) {
            throw new RuntimeException("activity,video_full_container不能为空");
        }
        this.activity = activity;
        this.container = container;
        this.showFull = showFull;
        this.autoPlay = autoPlay;
        initPlayer();
    }


    /**
     * The owner is notified first; then the manager records the position together with this
     * helper's tag before starting, so onPrepared and onScroll can tie the player to a row.
     */
    void play(int position, String videoUrl, View view) {
        if (callback != null) {
            callback.onEvent();
        }
        playerView.setPlayPositionAndTag(position, tag);
        playerView.startPlay(videoUrl);
    }

    private void initPlayer() {
        // Full-screen playback goes into the given container, with the status and action bars
        // hidden.
        playerView = new ListVideoManager(activity);
        playerView.setFullViewContainer(container);
        playerView.setHideStatusBar(true);
        playerView.setHideActionBar(true);
        playerView.setVideoCallback(new NoOpLogger() {
            @Override
            public void onStartPrepared(String message, Object... args) {
                super.onStartPrepared(message, args);
            }

            @Override
            public void onPrepared(String message, Object... args) {
                super.onPrepared(message, args);
                // Throws on an empty tag because the comparison below relies on it.
                if (TextUtils.isEmpty(tag)) {
                    throw new RuntimeException("tag不能为空");
                }
                // 正在播放的条目已滑出可见范围时释放播放器
                if (playerView.getPlayPosition() >= 0 && playerView.getPlayTag().equals(tag)) {
                    int position = playerView.getPlayPosition();
                    // Example: if the last onScroll gave the range 3..8 and the prepared video
                    // belongs to position 10, the player is released and the owner is told.
                    if (position < firstPosition || position > lastPosition) {
                        playerView.releaseVideoPlayer();
                        if (callback != null) {
                            callback.onEvent();
                        }
                    }
                }
            }

            @Override
            public void onAutoComplete(String message, Object... args) {
                super.onAutoComplete(message, args);
                // Only when the player reports state 6 is it released together with every other
                // GSY video; the owner is notified in every case.
                if (playerView.getVideoPlayer().getCurrentState() == 6) {
                    playerView.releaseVideoPlayer();
                    GSYVideoPlayer.releaseAllVideos();
                }

                if (callback != null) {
                    callback.onEvent();
                }
            }

            @Override
            public void onPlayError(String message, Object... args) {
                super.onPlayError(message, args);
                // An error steps back one display mode: the small window returns to the row, full
                // screen returns to normal, and only a normal player is released, with the owner
                // notified.
                if (playerView.isSmall()) {
                    playerView.smallToNormal();
                } else if (playerView.isFull()) {
                    playerView.backFromFull();
                } else {
                    playerView.releaseVideoPlayer();
                    GSYVideoPlayer.releaseAllVideos();
                    if (callback != null) {
                        callback.onEvent();
                    }
                }
            }

            @Override
            public void onEnterFullscreen(String message, Object... args) {
                super.onEnterFullscreen(message, args);
            }
        });
    }

    /**
     * Pair this with onDestroy, which unregisters the receiver; Android throws
     * IllegalArgumentException when unregistering a receiver that was never registered.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, filter);
    }


    /**
     * Acts only when the player is in state 2 and the new connection is available but not Wi-Fi.
     * It then pauses the player and shows the Wi-Fi dialog.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StandardGSYVideoPlayer videoPlayer = playerView.getVideoPlayer();
            if (videoPlayer != null) {
                if (videoPlayer.getCurrentState() == 2) {
                    if (AppUtil.isNetworkAvailable(context)) {
                        if (!AppUtil.isWifiConnected(context)) {
                            videoPlayer.onVideoPause();
                            showWifiDialog(activity, videoPlayer);
                        }
                    }
                }
            }
        }
    };


    public void setPlayPosition(int position) {
        playerView.setPlayPosition(position);
    }


    /**
     * Call this from the list's scroll listener with the raw first visible index, the visible
     * count and the header count.
     */
    public void onScroll(int firstVisibleItem, int visibleItemCount, int headerCount) {

        // Full-screen playback is left alone however the list scrolls.
        if (playerView.isFull()) {
            return;
        }

        // While a header row is at the top, the range is not updated.
        if(firstVisibleItem<headerCount){
            return;
        }
        firstVisibleItem = firstVisibleItem - headerCount;


        // Converts to data positions: headerCount 1, firstVisibleItem 3 and visibleItemCount 4
        // give the range 2..5.
        int lastItem = firstVisibleItem + visibleItemCount - 1;


        // An unchanged range returns early, so the window is not switched on every scroll event.
        if (firstPosition == firstVisibleItem && lastPosition == lastItem) {
            return;
        }
        firstPosition = firstVisibleItem;
        lastPosition = lastItem;
        int currentPosition = playerView.getPlayPosition();
        // The playing row is back in view, so a small window returns to the row.
        if (currentPosition >= firstPosition && currentPosition <= lastPosition) {

            if (playerView.isSmall()) {
                playerView.smallToNormal();
            }
        } else {
            // The playing row is out of view; the small window of SMALL_WIDTH by SMALL_HEIGHT
            // opens only if one is not already shown.
            if (!playerView.isSmall()) {
                playerView.showSmallVideo(new Point(SMALL_WIDTH, SMALL_HEIGHT), showFull, autoPlay);
            }
        }
    }

    public void bindVideo(int position, View videoPlayerView, FrameLayout video_container, ImageView videoImageView, String imgUrl, String videoUrl) {
        if (TextUtils.isEmpty(tag)) {
            throw new RuntimeException("tag不能为空");
        }
        playerView.addVideoPlayer(position, videoPlayerView, tag, video_container, videoImageView);
        // The listener carries videoUrl in its tag slot, and play receives it as the URL to start.
        videoPlayerView.setOnClickListener(VideoClickListener.create(this, position, videoUrl));
    }


    /**
     * The negative button only dismisses the dialog and notifies callback. The positive button
     * dismisses it and starts the player again.
     */
    public void showWifiDialog(final Activity context, final StandardGSYVideoPlayer videoPlayer) {
        // Without any network only a toast appears and no dialog exists, so the player stays
        // paused and callback is not called.
        if (!com.shuyu.gsyvideoplayer.utils.NetworkUtils.isAvailable(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(context.getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing before startPlayLogic closes the dialog before playback resumes.
                dialog.dismiss();
                videoPlayer.startPlayLogic();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onEvent();
                }
            }
        });

        builder.create().show();
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public void onDestroy() {
        playerView.reset();
        // Clears the manager, then unregisters the network receiver, so registerReceiver must have
        // been called before.
        activity.unregisterReceiver(networkReceiver);
    }

    /**
     * onPause, onResume, stop and release each just reset the manager, so the current video is
     * dropped in all of them.
     */
    public void onPause() {
        playerView.reset();
    }

    public void onResume() {
        playerView.reset();
    }

    public boolean isPlaying() {
        return playerView.backFromFull();
    }

    public void notifyCallback() {
        if (callback != null) {
            callback.onEvent();
        }
    }




    /**
     * Pauses the playing video; resume() goes on with it.
     */
    public void pause() {
        // Calls the library's static GSYVideoManager, not playerView, so it acts on the shared
        // player.
        GSYVideoManager.onPause();
    }

    public void resume() {
        GSYVideoManager.onResume();
    }

    /**
     * Stops playback and takes the player out of the list.
     */
    public void stop() {
        playerView.reset();
    }

    public void release() {
        playerView.reset();
    }
}
