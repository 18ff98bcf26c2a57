/*
 * Each hook calls super and, if a listener is set, forwards the event to it. With no listener, the
 * view behaves as a plain ImageView. Only one listener is held, and setting another replaces it.
 */
package com.pl.framework.image.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that hands its attach, detach, draw and touch events, and the question whether a
 * drawable is its own, to a listener (the image loader that draws into it).
 */
public class FixImageView extends ImageView {

    private OnImageViewListener listener;

    public FixImageView(Context context) {
        super(context);
    }

    public FixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImageViewListener(OnImageViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.onDetach();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The listener draws before super, so the image is painted over whatever it draws.
        if (listener != null) {
            listener.onDraw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the listener consumes the touch, super never sees it. Otherwise the ImageView's own
        // handling decides.
        return (listener != null && listener.onTouchEvent(event)) || super.onTouchEvent(event);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // A drawable the listener claims counts as this view's own. Its invalidations then redraw
        // the view, even when it is neither the image nor the background.
        return (listener != null && listener.isCurrentDrawable(who)) || super.verifyDrawable(who);
    }

    public interface OnImageViewListener {
        void onAttach();

        void onDetach();

        void onDraw(Canvas canvas);

        boolean onTouchEvent(MotionEvent event);

        boolean isCurrentDrawable(Drawable drawable);
    }
}
