// Stand-in for GSYVideoPlayer (library not served; its player is native ijkplayer): the player view's base, with the
// full-screen copy of a player (a new player of the same class laid over the activity's content).
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class GSYBaseVideoPlayer extends FrameLayout {
    protected Context mContext;
    protected boolean mNeedLockFull;

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public Context getActivityContext() {
        return getActivity(mContext);
    }

    static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public boolean isNeedLockFull() {
        return mNeedLockFull;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    /** Lays a new player of this class over the activity's content and returns it. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        ViewGroup content = getActivity(context).findViewById(android.R.id.content);
        backFromWindowFull(context);
        try {
            GSYBaseVideoPlayer full = getClass().getConstructor(Context.class).newInstance(context);
            full.setId(com.seldenia.iluqiao.R.id.full_id);
            content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            copyTo(full);
            return full;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Hands the state of this player to its full-screen copy. */
    protected abstract void copyTo(GSYBaseVideoPlayer full);

    /** Removes a full-screen player; true if there was one. */
    public static boolean backFromWindowFull(Context context) {
        ViewGroup content = getActivity(context).findViewById(android.R.id.content);
        GSYBaseVideoPlayer full = content.findViewById(com.seldenia.iluqiao.R.id.full_id);
        if (full == null) {
            return false;
        }
        content.removeView(full);
        return true;
    }
}
