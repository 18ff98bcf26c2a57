// Stand-in for Android-PullToRefresh's PullToRefreshBase (library not served): a vertical LinearLayout holding
// a loading header, the refreshable view and a loading footer. Pulling the refreshable view past its start
// (or end) and releasing starts a refresh and calls the listener; onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Four modes only; the library's Mode also has MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() { return this == PULL_FROM_START || this == BOTH; }

        boolean showFooter() { return this == PULL_FROM_END || this == BOTH; }
    }

    public enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /**
     * Plain text views; the library's loading layouts also show an arrow or spinner image.
     */
    private final TextView header;
    private final TextView footer;
    private final T refreshableView;
    private final int touchSlop;
    /**
     * A fixed 56dp here; the library takes the release point from the size of the loading layout.
     */
    private final int releaseDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private CharSequence lastUpdatedLabel;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.seldenia.iluqiao.R.styleable.PullToRefresh);
            mode = Mode.values()[a.getInt(com.seldenia.iluqiao.R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
            a.recycle();
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = Math.round(56 * context.getResources().getDisplayMetrics().density);
        header = createLoadingView(context);
        footer = createLoadingView(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView createLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Children given in XML go into the refreshable view, as with the real library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            // Here such a child goes into this layout; the library throws
            // UnsupportedOperationException when the refreshable view is not a ViewGroup.
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return label -> {
            lastUpdatedLabel = label;
            updateLabels();
        };
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public final void setRefreshing() {
        if (isRefreshing()) {
            return;
        }
        currentMode = mode.showFooter() && !mode.showHeader() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        setState(State.REFRESHING, 0);
        // Shown at once with the listener posted; the library first scrolls the header smoothly
        // into view.
        post(this::callRefreshListener);
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            // The header vanishes at once; the library scrolls it back smoothly.
            setState(State.RESET, 0);
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    private void callRefreshListener() {
        if (!isRefreshing()) {
            return;
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void setState(State newState, int pullDistance) {
        TextView shown = currentMode == Mode.PULL_FROM_END ? footer : header;
        TextView hidden = shown == header ? footer : header;
        hidden.setVisibility(GONE);
        shown.setVisibility(newState == State.RESET ? GONE : VISIBLE);
        // The loading view grows taller rather than the whole layout scrolling as in the library.
        shown.getLayoutParams().height = newState == State.REFRESHING ? releaseDistance : pullDistance;
        shown.requestLayout();
        if (newState == state) {
            return;
        }
        state = newState;
        updateLabels();
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, state, currentMode);
        }
    }

    private void updateLabels() {
        for (TextView view : new TextView[]{header, footer}) {
            String label;
            if (state == State.REFRESHING) {
                label = "正在加载...";
            } else if (state == State.RELEASE_TO_REFRESH) {
                label = "松开刷新";
            } else {
                label = view == header ? "下拉刷新" : "上拉加载更多";
            }
            // Last-updated text goes on a second line of the label; the library gives it its own
            // text view.
            view.setText(TextUtils.isEmpty(lastUpdatedLabel) ? label : label + "\n" + lastUpdatedLabel);
        }
    }

    /** Starts a pull when the finger has moved past the touch slop towards an edge the view is resting at. */
    private boolean startPull(float dy) {
        if (isRefreshing() || mode == Mode.DISABLED) {
            return false;
        }
        // Only vertical movement counts here; the library by default also needs it to exceed the
        // horizontal movement.
        if (dy > touchSlop && mode.showHeader() && isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_START;
        } else if (dy < -touchSlop && mode.showFooter() && isReadyForPullEnd()) {
            currentMode = Mode.PULL_FROM_END;
        } else {
            return false;
        }
        dragging = true;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startPull(event.getY() - downY);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return mode != Mode.DISABLED && !isRefreshing();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startPull(event.getY() - downY)) {
                    return false;
                }
                int distance = Math.round(Math.abs(event.getY() - downY) / 2);
                setState(distance >= releaseDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH, distance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING, 0);
                    callRefreshListener();
                } else {
                    setState(State.RESET, 0);
                }
                return true;
            default:
                return dragging;
        }
    }
}
