/*
 * All state is the single opened flag. Every change goes through setOpened, which calls
 * invalidate, and onDraw builds the whole picture from that flag and the view's current size. By
 * default the view asks for 50x30 dp, and a parent's size spec can override that.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob. A tap asks the listener to open or
 * close it (onOpened / onClosed); the listener applies the change with toggleSwitch or setOpened.
 * Without a listener a tap flips the switch at once.
 */
public class SwitchView extends View {
    private static final int OPEN_COLOR = 0xFF4CD864;
    private static final int CLOSED_COLOR = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, the tap changes nothing by itself. If the listener never calls
                // setOpened or toggleSwitch, the switch keeps its state.
                if (listener == null) {
                    setOpened(!opened);
                } else if (opened) {
                    listener.onClosed(SwitchView.this);
                } else {
                    listener.onOpened(SwitchView.this);
                }
            }
        });
    }

    public interface OnStateChangedListener {
        void onOpened(View view);

        void onClosed(View view);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void toggleSwitch(boolean opened) {
        setOpened(opened);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the default if it fits an AT_MOST limit and takes any EXACTLY size. At
        // density 2 the default is 100x60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track keeps a 5:3 shape, fits both sides and is right-aligned. In a 200x60 view,
        // height = min(60, 120) = 60 and width = 100, so left = 100 and top = 0.
        float height = Math.min(getHeight(), getWidth() * 0.6f);
        float width = height * 5 / 3;
        float left = getWidth() - width;
        float top = (getHeight() - height) / 2;
        track.set(left, top, left + width, top + height);
        paint.setColor(opened ? OPEN_COLOR : CLOSED_COLOR);
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius is 2 px less than half the height, which leaves a 2 px rim of track.
        // Its centre sits half a height in from the right end when open and from the left end when
        // closed. With height 60 and left 100: radius 28, cx 170 when open, 130 when closed.
        float radius = height / 2 - 2;
        float cx = opened ? left + width - height / 2 : left + height / 2;
        canvas.drawCircle(cx, top + height / 2, radius, paint);
    }
}
