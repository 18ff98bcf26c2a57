/*
 * Manages a list of inline video slots in one activity, each a FrameLayout container paired with
 * its own player. addVideo fills a container with a cover and start icon and appends an item.
 * Tapping the container calls play with that item's index, which rebuilds every item and then
 * attaches, configures and starts the chosen player. pause, resume, pauseForNetwork, the
 * connectivity receiver and configuration changes find the active item by matching the shared
 * manager's play tag, which play sets to the URL. A static handler relays continue and stop
 * signals to a static listener, and release unregisters the receiver and frees the players.
 */
package com.obrenia.yongpai.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrenia.yongpai.callback.BaseClickListener;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.values.VideoPlayEvent;
import com.seldenia.iluqiao.R;
import com.pl.base.util.DensityUtil2;
import com.pl.yongpai.image.UiHelper;
import com.pl.yongpai.widget.BgImageView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoListPlayer {

    /**
     * Set to true when the current player reports it is prepared.
     */
    private boolean started;

    private boolean paused;

    /**
     * Tells a pause from pause() apart from one from pauseForNetwork. resume only restarts
     * playback when this is true, so a network pause waits for the Wi-Fi dialog instead.
     */
    private boolean pausedByUser;

    /**
     * Set when the fullscreen button is pressed. isFullscreen does not read it and asks the
     * library instead.
     */
    private boolean fullscreen;
    private Activity activity;
    /**
     * Items in the order added. Each container's click listener holds its item's index in this
     * list, and rebuildItems keeps that order, so the indexes stay valid.
     */
    private List<PlayerItem> items;
    /**
     * 视频播放完成的监听
     */
    private CompleteListener completeListener;
    /**
     * 横竖屏切换时的监听
     */
    private FullscreenListener fullscreenListener;

    /**
     * Static so the static handler can reach it. One listener is shared by all instances, and
     * release clears it.
     */
    private static PlayStateListener sListener;

    /**
     * Built without an explicit looper, so it runs on the looper of the thread that first loads
     * this class. Message 11100 calls onContinue and 11101 calls onStop, each only when a listener
     * is set.
     */
    private static Handler sHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 11100:
                    if (sListener != null) {
                        sListener.onContinue();
                    }
                    break;
                case 11101:
                    if (sListener != null) {
                        sListener.onStop();
                    }
                    break;
            }
            return false;
        }
    });

    private boolean reconnectEnabled = true;

    /**
     * Playback position in whole seconds, captured by pause(). For example, 65,400 ms is stored as
     * 65.
     */
    private int savedPosition;

    /**
     * Fires on each connectivity change. If the active item is in state 2 and a network is up but
     * it is not Wi-Fi, it pauses that item without marking a user pause and asks whether to go on
     * over mobile data.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (int i = 0; i < items.size(); i++) {
                PlayerItem item = items.get(i);
                if (GSYVideoManager.instance().getPlayTag().equals(item.url)) {
                    // 2: playing
                    if (item.player != null && item.player.getCurrentState() == 2 && AppUtil.isNetworkAvailable(context)) {
                        if (!AppUtil.isWifiConnected(context)) {
                            pauseForNetwork();
                            showWifiWarning(activity, item.player);
                        }
                    }
                }
            }
        }
    };

    /**
     * Unregisters the receiver added in the constructor, drops the activity and the static
     * listener, then releases every player. Methods that touch activity will see null afterwards.
     */
    public void release() {
        if (activity != null){
            activity.unregisterReceiver(networkReceiver);
        }
        activity = null;
        sListener = null;
        GSYVideoPlayer.releaseAllVideos();
    }

    /**
     * The connectivity receiver is registered at once, so each instance needs a matching release
     * call to unregister it.
     */
    public VideoListPlayer(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, filter);
    }

    /**
     * A true result means the player was in window fullscreen. The back buttons use a false result
     * to decide to finish the activity.
     */
    public boolean isFullscreen() {
        return GSYVideoPlayer.backFromWindowFull(activity);
    }

    /**
     * Releases all players, then re-adds every item through addVideo in its original order. Each
     * container again shows a fresh player with its cover and start icon, and keeps its index. A
     * pending start position is carried over to the new item and player, which addVideo alone
     * would drop.
     */
    private void rebuildItems() {
        releaseAllVideos();
        List<PlayerItem> rebuildItems = new ArrayList<>();
        rebuildItems.addAll(items);
        items.clear();
        for (int i = 0; i < rebuildItems.size(); i++) {
            PlayerItem item = rebuildItems.get(i);
            addVideo(item.container, item.tag, item.coverUrl, item.url, item.fullscreenEnabled, item.backEnabled, item.seekDisabled);
            // addVideo always appends, so the item just re-created is the last one in the list.
            if (item.positionOnStart != 0) {
                PlayerItem newItem = items.get(items.size() - 1);
                newItem.positionOnStart = item.positionOnStart;
                newItem.player.setPositionOnStart(item.positionOnStart);
            }
        }
    }

    public void releaseAllVideos() {
        com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.releaseAllVideos();
    }

    /**
     * Duration reported by the shared media player, for whichever video the manager currently
     * holds.
     */
    public long getDuration2() {
        return GSYVideoManager.instance().getMediaPlayer().getDuration();
    }

    /**
     * The rebuild stops every player and resets each container to its cover. Only then is the
     * chosen container's cover swapped for its player, so at most one slot is live.
     */
    public void play(int index) {
        rebuildItems();
        // The index is the container's position captured when addVideo ran.
        final PlayerItem item = items.get(index);
        if (item != null) {
            item.container.removeAllViews();
            item.container.addView(item.player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder gsyVideoOption = new com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder();
            // Compares the last four characters case-insensitively, so a URL ending in ".M3U8"
            // also turns off seeking and touch gestures.
            if (!TextUtils.isEmpty(item.url) && item.url.substring(item.url.length() - 4).equalsIgnoreCase("m3u8")) {
                gsyVideoOption.setIsTouchWiget(false);
                item.player.setDisableSeek(true);
            } else {
                gsyVideoOption.setIsTouchWiget(true);
                item.player.setDisableSeek(false);
            }
            // The play tag is set to the item's URL. Every tag-based lookup in this class compares
            // it with item URLs, so items sharing a URL all match.
            gsyVideoOption.setRotateViewAuto(true)
                    .setLockLand(false)
                    .setShowFullAnimation(true).setNeedLockFull(false).setCacheWithPlay(true)
                    .setUrl(item.url)
                    .setVideoTitle(item.tag)
                    .setSeekRatio(1.0f)
                    .setPlayTag(item.url)
                    .setStandardVideoAllCallBack(new NoOpLogger() {

                        @Override
                        public void onPrepared(String tag, Object... msg) {
                            super.onPrepared(tag, msg);
                            started = true;
                        }

                        @Override
                        public void onClickStop(String tag, Object... msg) {
                            super.onClickStop(tag, msg);
                        }

                        // Once playback ends, the player is freed if it is in state 6. The back
                        // button is then set up again from the item's setting, and the end is
                        // reported through EventBus and then the complete listener.
                        @Override
                        public void onAutoComplete(String tag, Object... msg) {
                            super.onAutoComplete(tag, msg);
                            // 6: auto complete
                            if (item.player.getCurrentState() == 6) {
                                GSYVideoPlayer.releaseAllVideos();
                            }
                            if (item.fullscreenEnabled) {
                                item.player.getBackButton().setVisibility(View.VISIBLE);
                                item.player.getBackButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //横竖屏判断很重要，竖屏的时候要finish activity
                                        if (!isFullscreen()) {
                                            activity.finish();
                                        }
                                    }
                                });
                            } else {
                                item.player.getBackButton().setVisibility(View.GONE);
                            }
                            EventBus.getDefault().post(new VideoPlayEvent());
                            if (completeListener != null) {
                                completeListener.onComplete();
                            }
                        }

                        // Rebuilding puts every cover and start icon back.
                        @Override
                        public void onPlayError(String tag, Object... msg) {
                            super.onPlayError(tag, msg);
                            isFullscreen();

                            rebuildItems();

                        }

                        @Override
                        public void onEnterSmallWidget(String tag, Object... msg) {
                            super.onEnterSmallWidget(tag, msg);
                        }
                    }).setLockClickListener(new com.shuyu.gsyvideoplayer.listener.LockClickListener() {
                @Override
                public void onClick(View view, boolean lock) {
                }
            }).build(item.player);

            // Replaces the library's fullscreen click, so each switch also records the flag and
            // notifies fullscreenListener after the window is entered.
            item.player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    item.player.startWindowFullscreen(activity, true, item.backEnabled);

                    fullscreen = true;

                    if (fullscreenListener != null) {
                        fullscreenListener.onFullscreen();
                    }
                }
            });

            // When the back button is visible, it finishes the activity only when isFullscreen
            // reports false.
            if (item.fullscreenEnabled) {
                item.player.getBackButton().setVisibility(View.VISIBLE);
                item.player.getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //横竖屏判断很重要，竖屏的时候要finish activity
                        if (!isFullscreen()) {
                            activity.finish();
                        }
                    }
                });
            } else {
                item.player.getBackButton().setVisibility(View.GONE);
            }

            item.player.startPlayLogic();
            // Cleared after starting so a later rebuild does not seek this item back to the old
            // position.
            item.positionOnStart = 0;

            // Signals onContinue to the state listener one second after playback starts.
            sHandler.sendEmptyMessageDelayed(11100, 1000);
        }
    }

    /**
     * With no network at all, it only shows a toast. Otherwise confirm resumes the shared player
     * and signals continue after one second, and cancel sends stop at once.
     */
    public void showWifiWarning(final Activity activity, final StandardGSYVideoPlayer player) {
        if (!NetworkUtils.isAvailable(activity)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(activity.getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                //接着播放，
                GSYVideoManager.onResume();

                sHandler.sendEmptyMessageDelayed(11100, 1000);
            }
        });
        builder.setNegativeButton(activity.getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Message msg = new Message();
                msg.what = 11101;
                sHandler.sendMessage(msg);
            }
        });
        builder.create().show();
    }

    /**
     * Has to be forwarded from the activity. Only the item whose URL matches the current play tag
     * receives the new configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        for (int i = 0; i < items.size(); i++) {
            PlayerItem item = items.get(i);
            if (GSYVideoManager.instance().getPlayTag().equals(item.url)) {
                item.player.onConfigurationChanged(activity, newConfig, null);
            }
        }
    }

    /**
     * Same as the seven-argument form, with seeking allowed.
     */
    public void addVideo(final FrameLayout container, String tag, String coverUrl, final String url, final boolean fullscreenEnabled, boolean backEnabled) {
        addVideo(container,tag,coverUrl,url,fullscreenEnabled,backEnabled,false);
    }

    /**
     * Appends one item and replaces the container's views. The cover fills the container, and a
     * 30dp start icon sits bottom-left, 20dp from each edge.
     */
    public void addVideo(final FrameLayout container, String tag, String coverUrl, final String url, final boolean fullscreenEnabled, boolean backEnabled,boolean seekDisabled) {
        // A new player is made on each call, but it is not placed in the container until play
        // runs.
        MyStandardGSYVideoPlayer player = new MyStandardGSYVideoPlayer(activity);
        player.setDisableSeek(seekDisabled);
        final PlayerItem item = new PlayerItem(container, player, tag, coverUrl, url, fullscreenEnabled, backEnabled,seekDisabled);
        items.add(item);
        container.removeAllViews();
        container.setBackgroundResource(R.drawable.black);
        BgImageView layout = new BgImageView(activity);
        layout.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView startIcon = new ImageView(activity);
        startIcon.setImageResource(R.drawable.video_click_play_selector);
        int iconSize = DensityUtil2.dpToPx(activity, 30);
        int iconMargin = DensityUtil2.dpToPx(activity, 20);

        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        iconLayoutParams.gravity = Gravity.BOTTOM;
        iconLayoutParams.setMargins(iconMargin, 0, 0, iconMargin);
        container.addView(startIcon, iconLayoutParams);

        UiHelper.displayImage(activity, layout.imageView, coverUrl);

        // The index is captured as items.size() - 1 right after appending, so the third call
        // stores 2. play later uses it against the rebuilt list, which keeps the same order.
        container.setOnClickListener(new BaseClickListener<Integer>(items.size() - 1) {
            @Override
            public void onClick(View view) {
                play(value);
            }
        });
    }

    public void setFullscreenListener(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Writes the static field, so it replaces a listener set through any other instance.
     */
    public void setPlayStateListener(PlayStateListener sListener) {
        this.sListener = sListener;
    }

    /**
     * Ignores an empty URL or a zero position. Sets the position on the first item with that URL
     * and also records it on the item, so rebuildItems can carry it over.
     */
    public void setPositionOnStart(String url, long position) {
        if (!TextUtils.isEmpty(url) && position != 0) {
            for (int i = 0; i < items.size(); i++) {
                PlayerItem item = items.get(i);
                if (item != null) {
                    MyStandardGSYVideoPlayer player = item.player;
                    if (player != null && url.equals(item.url)) {
                        player.setPositionOnStart(position);
                        item.positionOnStart = position;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Whole seconds, from the last pause().
     */
    public int getSavedPosition() {
        return savedPosition;
    }

    /**
     * Sets only the player, not the item, so the position does not survive the rebuild that play
     * or an error performs. A zero position is applied too.
     */
    public void setStartPosition(String url, long position) {
        for (int i = 0; i < items.size(); i++) {
            PlayerItem item = items.get(i);
            if (item != null) {
                MyStandardGSYVideoPlayer player = item.player;
                if (player != null && url.equals(item.url)) {
                    player.setPositionOnStart(position);
                    break;
                }
            }
        }
    }

    /**
     * Acts only when the active item is in state 2. It stores the position in seconds and marks
     * the pause as made by the user, so resume will undo it.
     */
    public void pause() {
        for (int i = 0; i < items.size(); i++) {
            PlayerItem item = items.get(i);
            if (GSYVideoManager.instance().getPlayTag().equals(item.url)) {
                // 2: playing
                if (item.player.getCurrentState() == 2) {
                    paused = true;
                    pausedByUser = true;
                    savedPosition = item.player.getCurrentPositionWhenPlaying() / 1000;
                    GSYVideoManager.onPause();
                }
            }
        }
    }

    /**
     * Resumes only when the active item is in state 5 and the pause came from pause(). A pause
     * from pauseForNetwork stays until the Wi-Fi dialog is confirmed.
     */
    public void resume() {
        for (int i = 0; i < items.size(); i++) {
            PlayerItem item = items.get(i);
            if (GSYVideoManager.instance().getPlayTag().equals(item.url)) {
                // 5: paused
                if (item.player.getCurrentState() == 5) {
                    if (pausedByUser) {
                        paused = false;
                        pausedByUser = false;
                        GSYVideoManager.onResume();
                    }
                }
            }
        }
    }

    /**
     * Like pause, but leaves pausedByUser and savedPosition unchanged, so resume will not undo it.
     */
    public void pauseForNetwork() {
        for (int i = 0; i < items.size(); i++) {
            PlayerItem item = items.get(i);
            if (GSYVideoManager.instance().getPlayTag().equals(item.url)) {
                if (item.player.getCurrentState() == 2) {
                    paused = true;
                    GSYVideoManager.onPause();
                }
            }
        }
    }

    /**
     * Unlike the tag-based lookups, this checks each item's own player state. It returns the first
     * URL whose player is in state 1, 2, 3 or 5, and null if there is none.
     */
    public String getPlayingUrl() {
        for (int i = 0; i < items.size(); i++) {
            PlayerItem item = items.get(i);
            if (item != null) {
                StandardGSYVideoPlayer player = item.player;
                if (player != null) {
                    if (player.getCurrentState() == 3
                            || player.getCurrentState() == 2
                            || player.getCurrentState() == 5
                            || player.getCurrentState() == 1) {
                        return item.url;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Applies to the players now in the list. Players created later by a rebuild are new and do
     * not get this setting.
     */
    public void disableLocalPlayLog() {
        for (int i = 0; i < items.size(); i++) {
            PlayerItem item = items.get(i);
            item.player.setDisableLocalPlayLog(true);
        }
    }

    /**
     * Holds every argument addVideo needs, so rebuildItems can replay the call for each slot.
     */
    class PlayerItem {

        public FrameLayout container;

        public MyStandardGSYVideoPlayer player;

        public String url;

        public String tag;

        public String coverUrl;

        private boolean fullscreenEnabled;

        private boolean backEnabled;

        private boolean seekDisabled;

        /**
         * Start position to restore after a rebuild. Zero means none.
         */
        private long positionOnStart;

        public PlayerItem(FrameLayout container, MyStandardGSYVideoPlayer player, String tag, String coverUrl, String url, boolean fullscreenEnabled, boolean backEnabled,boolean seekDisabled) {
            this.container = container;
            this.player = player;
            this.url = url;
            this.tag = tag;
            this.coverUrl = coverUrl;
            this.fullscreenEnabled = fullscreenEnabled;
            this.backEnabled = backEnabled;
            this.seekDisabled = seekDisabled;
        }
    }

    public interface FullscreenListener {
        void onFullscreen();
    }

    public interface CompleteListener {
        void onComplete();
    }

    /**
     * Called through the static handler: onContinue one second after play or after the Wi-Fi
     * confirm, and onStop right after the Wi-Fi cancel.
     */
    public interface PlayStateListener {
        void onContinue();

        void onStop();
    }
}
