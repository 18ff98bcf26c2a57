package com.obrenia.yongpai.videoplayer;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * One video player shared by the rows of a list. The row at the play position (under the play
 * tag) holds the player in its video container, every other row its cover. The player can move
 * into the full-view container, either filling it (full screen) or as a small window in its
 * corner while its row is scrolled away.
 */
public class VideoPlayer {
    private final Activity activity;
    private final StandardGSYVideoPlayer player;
    private ViewGroup fullViewContainer;
    private ViewGroup listParent;
    private int playPosition = -1;
    private String playTag = "NULL";
    private boolean full;
    private boolean small;
    private boolean hideStatusBar;
    private boolean hideActionBar;

    public VideoPlayer(Activity activity) {
        this.activity = activity;
        player = new StandardGSYVideoPlayer(activity);
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (full) {
                    backFromFull();
                } else {
                    toFull();
                }
            }
        });
        player.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFromFull();
            }
        });
    }

    public void setFullViewContainer(ViewGroup fullViewContainer) {
        this.fullViewContainer = fullViewContainer;
    }

    public void setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
    }

    public void setHideActionBar(boolean hideActionBar) {
        this.hideActionBar = hideActionBar;
    }

    public void setVideoCallback(StandardVideoAllCallBack callBack) {
        player.setStandardVideoAllCallBack(callBack);
    }

    /**
     * Fills a row's video container: the player if the row is the one playing, else its cover with
     * the play button shown.
     */
    public void addVideoPlayer(int position, View cover, String tag, ViewGroup container, View playButton) {
        container.removeAllViews();
        if (position == playPosition && tag.equals(playTag)) {
            listParent = container;
            if (!full && !small) {
                detach(player);
                container.addView(player);
                playButton.setVisibility(View.INVISIBLE);
                return;
            }
        }
        detach(cover);
        container.addView(cover);
        playButton.setVisibility(View.VISIBLE);
    }

    public void setPlayPositionAndTag(int position, String tag) {
        playPosition = position;
        playTag = tag;
    }

    /**
     * Starts the video of the play position; the list's next binding puts the player in its row.
     */
    public void startPlay(String url) {
        if (small) {
            smallVideoToNormal();
        }
        GSYVideoPlayer.releaseAllVideos();
        player.setUp(url, true);
        player.setPlayTag(playTag);
        player.startPlayLogic();
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    public boolean isFull() {
        return full;
    }

    public boolean isSmall() {
        return small;
    }

    public StandardGSYVideoPlayer getVideoPlayer() {
        return player;
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPosition() {
        return player.getCurrentPositionWhenPlaying();
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void moveInto(ViewGroup parent, ViewGroup.LayoutParams params) {
        detach(player);
        if (parent != null) {
            parent.addView(player, params);
        }
    }

    private void toFull() {
        if (fullViewContainer == null) {
            return;
        }
        full = true;
        small = false;
        fullViewContainer.setVisibility(View.VISIBLE);
        moveInto(fullViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setBarsHidden(true);
    }

    /**
     * Leaves full screen; false when the player was not in full screen.
     */
    public boolean backFromFull() {
        if (!full) {
            return false;
        }
        full = false;
        setBarsHidden(false);
        fullViewContainer.setVisibility(View.GONE);
        moveInto(listParent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    private void setBarsHidden(boolean hidden) {
        if (hideStatusBar) {
            if (hidden) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (hideActionBar && activity.getActionBar() != null) {
            if (hidden) {
                activity.getActionBar().hide();
            } else {
                activity.getActionBar().show();
            }
        }
    }

    /**
     * Shows the playing video as a window of the given size in the bottom right corner of the
     * full-view container.
     */
    public void showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        if (playPosition < 0 || full || fullViewContainer == null) {
            return;
        }
        small = true;
        fullViewContainer.setVisibility(View.VISIBLE);
        moveInto(fullViewContainer, new FrameLayout.LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void smallVideoToNormal() {
        if (!small) {
            return;
        }
        small = false;
        fullViewContainer.setVisibility(View.GONE);
        moveInto(listParent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes the player out of its row (or window); no row is playing afterwards.
     */
    public void releaseVideoPlayer() {
        if (small || full) {
            fullViewContainer.setVisibility(View.GONE);
            setBarsHidden(false);
        }
        small = false;
        full = false;
        detach(player);
        playPosition = -1;
        playTag = "NULL";
    }

    /**
     * Stops every player and takes this one out of its row.
     */
    public void releaseAll() {
        GSYVideoPlayer.releaseAllVideos();
        releaseVideoPlayer();
    }

    // the same calls under the names some lists use
    public void attach(int position, View cover, String tag, ViewGroup container, View playButton) {
        addVideoPlayer(position, cover, tag, container, playButton);
    }

    public void setupCover(int position, View cover, String tag, ViewGroup container, View playButton) {
        addVideoPlayer(position, cover, tag, container, playButton);
    }

    public void setPlaying(int position, String tag) {
        setPlayPositionAndTag(position, tag);
    }

    public void play(int position, String tag) {
        setPlayPositionAndTag(position, tag);
    }

    public void play(String url) {
        startPlay(url);
    }

    public StandardGSYVideoPlayer getGsyVideoPlayer() {
        return player;
    }

    public void closeVideo() {
        releaseVideoPlayer();
    }

    public void stopPlayback() {
        releaseVideoPlayer();
    }

    public void stop() {
        releaseVideoPlayer();
    }

    public void releasePlayer() {
        releaseAll();
    }
}
