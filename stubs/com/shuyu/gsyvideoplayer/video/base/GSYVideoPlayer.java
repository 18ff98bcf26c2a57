// Stand-in for GSYVideoPlayer (library not served; its player is native ijkplayer): the player view with its state. There is no
// decoder: startPlayLogic() makes this the current player and reports onStartPrepared, and the state stays
// "preparing"; nothing is ever played.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * Player state is kept in mCurrentState, and the shared GSYVideoManager singleton holds one
 * current player as its listener. startPlayLogic and releaseAllVideos end the previous holder
 * through onCompletion, which resets that player to normal. Pause and resume only swap PLAYING and
 * PAUSE, and no call here ever sets either state.
 */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl = "";
    protected String mPlayTag = "";
    protected long mSeekOnStart;
    protected float mDownX;
    protected float mDownY;
    protected StandardVideoAllCallBack mStandardVideoAllCallBack;
    protected LockClickListener mLockClickListener;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, getLayoutId(), this);
        mBackButton = findViewById(com.seldenia.iluqiao.R.id.back);
        mFullscreenButton = findViewById(com.seldenia.iluqiao.R.id.fullscreen);
        findViewById(com.seldenia.iluqiao.R.id.surface_container).setOnTouchListener(this);
        ((SeekBar) findViewById(com.seldenia.iluqiao.R.id.progress)).setOnSeekBarChangeListener(this);
    }

    public int getLayoutId() {
        return com.seldenia.iluqiao.R.layout.video_layout_standard;
    }

    public void setUp(String url, boolean cacheWithPlay, Object... objects) {
        mUrl = url == null ? "" : url;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag == null ? "" : playTag;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mStandardVideoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public int getDuration() {
        return (int) GSYVideoManager.instance().getMediaPlayer().getDuration();
    }

    public int getCurrentPositionWhenPlaying() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                ? (int) GSYVideoManager.instance().getMediaPlayer().getCurrentPosition() : 0;
    }

    public void startPlayLogic() {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        mCurrentState = CURRENT_STATE_PREPAREING;
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onStartPrepared(mUrl);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    /** Playback of this player ends (another starts, or all are released). */
    public void onCompletion() {
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    public static void releaseAllVideos() {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() != null) {
            manager.listener().onCompletion();
            manager.setListener(null);
        }
        manager.setPlayTag("");
    }

    /**
     * Empty here. In the library, this hook switches the player into or out of fullscreen when the
     * device rotates.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
    }

    @Override
    protected void copyTo(GSYBaseVideoPlayer full) {
        GSYVideoPlayer player = (GSYVideoPlayer) full;
        player.mUrl = mUrl;
        player.mPlayTag = mPlayTag;
        player.mCurrentState = mCurrentState;
        player.mStandardVideoAllCallBack = mStandardVideoAllCallBack;
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onEnterFullscreen(mUrl);
        }
    }

    /**
     * Only the press position is kept. The library's player turns drags on the surface into seek,
     * volume and brightness gestures, and this stub does none of that.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
