/*
 * Draws a vertical picker whose rows come from a WheelViewAdapter: they are built into an
 * off-screen LinearLayout and painted shifted by scrollingOffset. Touches go to a GestureDetector,
 * where drags call doScroll directly and flings start the Scroller. computeScroll then feeds the
 * Scroller's progress back into doScroll frame by frame. doScroll moves currentItem whenever the
 * offset passes half a row, so currentItem and scrollingOffset together give the wheel's position.
 * After the finger lifts or a fling ends, settle animates the offset back to zero, and the
 * settling flag tells computeScroll which of the two animations has finished.
 */
package com.obrenia.yongpai.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.obrenia.yongpai.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the adapter's rows on a wheel, the current one in the middle between two
 * lines. Dragging or flinging turns the wheel; it then settles on the row nearest the middle.
 * Every change of the current row is reported to the changing listeners.
 */
public class WheelView extends View {

    /**
     * Length in milliseconds of the settling and animated-selection scrolls given to
     * Scroller.startScroll.
     */
    private static final int SETTLE_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    /**
     * Cached row height. A value of 0 means not yet measured, and setViewAdapter resets it so the
     * next getItemHeight measures a row of the new adapter.
     */
    private int itemHeight = 0;
    /** How far the rows are moved off their place; positive moves them down. */
    private int scrollingOffset = 0;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * Never attached to the window: buildItems fills, measures and lays it out by hand, and onDraw
     * paints it onto the canvas.
     */
    private LinearLayout itemsLayout;
    /**
     * Adapter index of the layout's first child; onDraw uses it to find where the current row sits
     * inside the layout.
     */
    private int firstItem;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * Last Scroller y read by computeScroll. It is reset to 0 before every fling or startScroll
     * because those start at y 0, so only each frame's change is passed on.
     */
    private int lastScrollY;
    /**
     * True while the Scroller runs a settle or an animated selection, false during a fling; it
     * decides whether a finished scroll ends the motion or starts a settle.
     */
    private boolean settling;
    private Paint linePaint;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint = new Paint();
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or settle, so the finger takes over at the current
                // offset.
                scroller.forceFinished(true);
                settling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old position minus the new one, so it is negated: dragging down
                // by 10 pixels gives doScroll +10, which moves the rows down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The scroller's y starts at 0 and runs with the fling velocity, and computeScroll
                // turns each change into a doScroll call. Stopping at the first and last rows is
                // done in doScroll and computeScroll, not by the scroller's bounds.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Dropping the cached height makes the next getItemHeight measure a row of the new
        // adapter; the offset is dropped because it was relative to the old rows.
        itemHeight = 0;
        scrollingOffset = 0;
        // Keeps currentItem in range for a shorter adapter: index 7 with 5 rows becomes 4, and an
        // empty adapter gives 0.
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(getItemsCount() - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the adapter's rows is moved to the nearest end. Animated, the wheel turns
     * to the row and reports each row it passes.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        if (index == currentItem) {
            return;
        }
        // Without a measured row height the animation distance is unknown, so the change is made
        // at once instead.
        if (animated && itemHeight > 0) {
            lastScrollY = 0;
            settling = true;
            // The distance is the row difference times the height, minus the offset already
            // present. For example, with current 2, target 4, height 40 and offset 10, the
            // scroller runs -90; doScroll moves the current row and reports it as rows cross the
            // middle, ending at row 4 with offset 0.
            scroller.startScroll(0, 0, 0, (currentItem - index) * itemHeight - scrollingOffset, SETTLE_DURATION);
            invalidate();
            return;
        }
        int old = currentItem;
        currentItem = index;
        // A direct change drops any partial offset so the new row sits exactly in the middle;
        // doScroll restores its own offset after calling here.
        scrollingOffset = 0;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Moves the rows by delta pixels; once the middle passes half a row the next row becomes current.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        int height = getItemHeight();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so the remainder is rounded separately. With
        // height 40, an offset of 65 gives 1 step and a rest of 25, which is over 20, so 2 steps;
        // an offset of -65 gives -2.
        int steps = scrollingOffset / height;
        int rest = scrollingOffset % height;
        if (Math.abs(rest) > height / 2) {
            steps += rest > 0 ? 1 : -1;
        }
        // A positive offset moves the rows down, which brings earlier rows to the middle, so steps
        // are subtracted; the result is clamped to the first and last rows.
        int pos = Math.max(0, Math.min(currentItem - steps, count - 1));
        // Re-expresses the offset relative to the new current row: offset 65 with a move from row
        // 5 to row 3 at height 40 leaves 65 - 80 = -15. At a clamped end the leftover stays large,
        // and computeScroll reads that to stop.
        int offset = scrollingOffset - (currentItem - pos) * height;
        // setCurrentItem zeroes the offset and reports the change, so the remaining offset is put
        // back right after it.
        setCurrentItem(pos, false);
        scrollingOffset = offset;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when the view is disabled or empty, so they are not handed on.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        // Once the finger moves, the parent is asked not to take the gesture over.
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        // If a fling started, the scroller is still running and computeScroll settles when it
        // ends; after a plain drag the settle starts here.
        if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            settle();
        }
        return true;
    }

    private void settle() {
        // The wheel is already aligned, so there is nothing to animate; settling is cleared so
        // that a later finish is not taken for a settle.
        if (scrollingOffset == 0) {
            settling = false;
            return;
        }
        lastScrollY = 0;
        settling = true;
        // Scrolls back by the current offset: an offset of -15 is undone by a 15-pixel scroll to
        // centre the row.
        scroller.startScroll(0, 0, 0, -scrollingOffset, SETTLE_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs on each draw pass; the invalidate at the end keeps frames coming until the scroller
        // is done.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // at an end the wheel stops at once
            if ((currentItem == 0 && scrollingOffset > getItemHeight())
                    || (currentItem == getItemsCount() - 1 && scrollingOffset < -getItemHeight())) {
                scroller.forceFinished(true);
            }
            if (scroller.isFinished()) {
                // A finished settle clears the leftover rounding offset, while a finished fling
                // starts a settle to align the nearest row.
                if (settling) {
                    settling = false;
                    scrollingOffset = 0;
                } else {
                    settle();
                }
            }
            invalidate();
        }
    }

    private int getItemHeight() {
        // Measures one row of the adapter without constraints, the first time a height is needed
        // while rows exist.
        if (itemHeight == 0 && getItemsCount() > 0) {
            View view = viewAdapter.getItem(currentItem, null, itemsLayout);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = view.getMeasuredHeight();
            }
        }
        // Without a measured row, the view's height is shared among the visible rows, with a
        // minimum of 1 pixel so callers never divide by 0. For example, 200 pixels and 5 rows give
        // 40.
        return itemHeight > 0 ? itemHeight : Math.max(getHeight() / Math.max(visibleItems, 1), 1);
    }

    /**
     * Builds the rows that show now (plus one above and below) into the off-screen layout.
     */
    private void buildItems(int width) {
        int height = getItemHeight();
        // Adds one extra row for each whole row of offset, plus one more, so rows that slide in
        // during a scroll are already built; offset 50 at height 40 gives 2.
        int extra = Math.abs(scrollingOffset) / height + 1;
        // The built rows are centred on currentItem. Indices before 0 or past the end become blank
        // Views of the same height, so the positions still line up.
        firstItem = currentItem - visibleItems / 2 - extra;
        int last = currentItem + visibleItems / 2 + extra;
        itemsLayout.removeAllViews();
        for (int i = firstItem; i <= last; i++) {
            View view = i >= 0 && i < getItemsCount() ? viewAdapter.getItem(i, null, itemsLayout) : null;
            if (view == null) {
                view = new View(getContext());
            }
            // Every child gets the same fixed height, so row i sits at (i - firstItem) * height
            // inside the layout.
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact width, the view takes the widest of all the adapter's rows, capped by
        // the size given in an AT_MOST spec.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = getSuggestedMinimumWidth();
            for (int i = 0; i < getItemsCount(); i++) {
                View view = viewAdapter.getItem(i, null, itemsLayout);
                if (view != null) {
                    view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    wanted = Math.max(wanted, view.getMeasuredWidth());
                }
            }
            width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, width) : wanted;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact height, the view asks for visibleItems rows of the measured height.
            int wanted = getItemsCount() > 0 ? getItemHeight() * visibleItems : getSuggestedMinimumHeight();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        int height = getItemHeight();
        buildItems(getWidth());
        canvas.save();
        // The current row starts (currentItem - firstItem) rows into the layout, and adding
        // (height - view height) / 2 centres it. With height 40, a 200-pixel view, current 10 and
        // firstItem 7, top = 120 - 80 = 40, so the row is drawn from 80 to 120.
        int top = (currentItem - firstItem) * height + (height - getHeight()) / 2;
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        int center = getHeight() / 2;
        // The two lines bound the middle row's band, half a row height above and below the centre.
        canvas.drawLine(0, center - height / 2, getWidth(), center - height / 2, linePaint);
        canvas.drawLine(0, center + height / 2, getWidth(), center + height / 2, linePaint);
    }
}
