/*
 * Grid of channels from a UserChannelAdapter that lets the user reorder them by dragging. A long
 * press on a movable cell copies it into a bitmap and marks its position in the adapter. From then
 * on the grid intercepts every touch, and each move over another movable cell removes the channel
 * from the adapter's list and reinserts it there. The bitmap is drawn over the children at the
 * finger, keeping the offset at which it was grabbed. Lifting or cancelling clears the bitmap and
 * the mark, and reports the start and end positions to the DragListener.
 */
package com.obrenia.yongpai.widget.drag_grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.obrenia.yongpai.adapter.UserChannelAdapter;
import com.obrenia.yongpai.bean.ChannelItem;

import java.util.List;

/**
 * The grid of the user's channels. A long press lifts a channel, which then follows the finger;
 * passing over another channel moves it there. The first staticNum channels are fixed: they are
 * never lifted and nothing moves in front of them.
 */
public class DragGrid extends OtherGridView {

    private int staticNum;
    private DragListener dragListener;
    private Bitmap dragImage;
    private final Paint dragPaint = new Paint();
    /**
     * Both are -1 until a drag happens. startPosition is where the drag began, and dragPosition is
     * where the lifted channel is now.
     */
    private int startPosition = -1;
    private int dragPosition = -1;
    /**
     * touchX and touchY follow the finger in grid coordinates. grabX and grabY are the finger's
     * offset inside the cell when it was lifted, so the image does not jump.
     */
    private int touchX, touchY, grabX, grabY;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dragPaint.setAlpha(180);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    public void setStaticNum(int staticNum) {
        this.staticNum = staticNum;
    }

    public void setOnMyDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    private boolean startDrag(View view, int position) {
        // Fixed leading cells and adapters other than UserChannelAdapter are refused; returning
        // false leaves the long press unhandled.
        if (position < staticNum || !(getAdapter() instanceof UserChannelAdapter)) {
            return false;
        }
        // The drawing cache is rebuilt and then copied, so the bitmap outlives the cache being
        // switched off.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        dragImage = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        // touchX and touchY still hold the last touch recorded in onInterceptTouchEvent or
        // onTouchEvent.
        grabX = touchX - view.getLeft();
        grabY = touchY - view.getTop();
        startPosition = dragPosition = position;
        adapter().setDragPosition(position);
        // Notifying the adapter makes the grid redraw its cells with the new drag mark.
        adapter().notifyDataSetChanged();
        getParent().requestDisallowInterceptTouchEvent(true);
        if (dragListener != null) {
            dragListener.onDragStart();
        }
        invalidate();
        return true;
    }

    private UserChannelAdapter adapter() {
        return (UserChannelAdapter) getAdapter();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
        }
        // While a drag is on, every event is taken from the children so that moves reach
        // onTouchEvent.
        return dragImage != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        if (dragImage == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            int position = pointToPosition(touchX, touchY);
            // Gaps between cells, positions among the fixed leading cells and the cell already
            // held are ignored.
            if (position != INVALID_POSITION && position >= staticNum && position != dragPosition) {
                List<ChannelItem> channels = adapter().getChannels();
                // Removing and then inserting shifts the channels in between: a move from 5 to 2
                // pushes the channels at 2 to 4 one place right.
                channels.add(position, channels.remove(dragPosition));
                if (dragListener != null) {
                    dragListener.onDragMove(dragPosition, position);
                }
                dragPosition = position;
                adapter().setDragPosition(position);
                adapter().notifyDataSetChanged();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragImage = null;
            adapter().setDragPosition(-1);
            adapter().notifyDataSetChanged();
            if (dragListener != null) {
                // The start and final positions are equal if the channel came back to its place or
                // never moved.
                dragListener.onItemSwapped(startPosition, dragPosition);
            }
            break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragImage != null) {
            // Drawn after the children so the lifted channel floats above the grid, at the finger
            // minus the grab offset.
            canvas.drawBitmap(dragImage, touchX - grabX, touchY - grabY, dragPaint);
        }
    }
}
