/*
 * Wraps an activity's content view and takes over horizontal drags that begin near the left edge.
 * Interception starts only once such a drag has moved right past the touch slop and further than
 * it moved vertically. From then on, onTouchEvent shifts the content with the finger. On release
 * it animates the content off to finish the activity, or back to rest. attachToActivity must run
 * before any touch arrives, since onTouchEvent uses content.
 */
package com.pl.yongpai.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lets a screen be closed by swiping right from its left edge: the screen follows the finger and
 * closes when let go past a third of its width, or slides back otherwise.
 */
public class SwipeBackLayout extends FrameLayout {
    private final Activity activity;
    private final int edge;
    private final int touchSlop;
    private View content;
    private float downX, downY;
    private boolean fromEdge;
    private boolean dragging;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        // Converts 24 dp to pixels: on a density-2 screen the edge zone is 48 px wide.
        edge = (int) (24 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Puts this layout between the window and the screen's content.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is the screen's content; it is moved into this layout, and this
        // layout takes its place in the decor.
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            fromEdge = downX < edge;
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            // Worked case: with a slop of 16, a touch down at x 10 that moves to x 40 and 12 px
            // down gives dx 30. That beats both the slop and the vertical 12, so the drag is
            // taken.
            if (fromEdge && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
            }
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Claiming the down event only for edge touches lets the following move and up events
            // reach this method.
            return fromEdge;
        case MotionEvent.ACTION_MOVE:
            // Clamped at 0, so dragging back past the start point never pulls the content left.
            content.setTranslationX(Math.max(0, ev.getX() - downX));
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Past a third of the width counts as a close; on a 1080 px wide layout that means
            // more than 360 px.
            if (content.getTranslationX() > getWidth() / 3f) {
                content.animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                        // The zero animations keep a system exit transition from playing after the
                        // slide has already moved the screen away.
                        activity.overridePendingTransition(0, 0);
                    }
                }).start();
            } else {
                content.animate().translationX(0).setDuration(200).start();
            }
            dragging = false;
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
