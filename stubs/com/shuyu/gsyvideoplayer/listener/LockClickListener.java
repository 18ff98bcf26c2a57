// Stand-in for GSYVideoPlayer (library not served; its player is native ijkplayer): the lock button's listener.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
