/*
 * Seek bar that ignores touch, so its progress changes only through code.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UserCenterSeekBar extends AppCompatSeekBar {

    public UserCenterSeekBar(Context context) {
        super(context);
    }

    public UserCenterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public void refreshSize() {
        // Reruns the size-change handling with the current width and height, passing zero as the
        // old size.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so it goes to the parent view.
        return false;
    }
}
