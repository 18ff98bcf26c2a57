/*
 * A FrameLayout that reports the touch events reaching onInterceptTouchEvent to one registered
 * TouchListener and never intercepts, so child views still receive them. VrVideoPlayer3 registers
 * itself here to tell taps from drags.
 */
package com.obrenia.yongpai.vr.lib;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class VrVideoView extends FrameLayout {
    private TouchListener touchListener;

    public VrVideoView(Context context) {
        super(context);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VrVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VrVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A single callback slot: setting a listener replaces the previous one, and null turns
     * reporting off.
     */
    public interface TouchListener {
        public void onTouch(MotionEvent event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(touchListener != null){
            touchListener.onTouch(ev);
        }
        return false;
    }

    public void setOnInterceptTouchEventListener(TouchListener listener) {
        this.touchListener = listener;
    }
}
