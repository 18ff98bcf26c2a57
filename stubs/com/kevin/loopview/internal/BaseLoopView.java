// Stand-in for kevin LoopView's BaseLoopView (library not served): a ViewPager over LoopData that turns to
// the next page every few seconds once startAutoLoop() is called, reporting page changes to an OnLoopListener.
package com.kevin.loopview.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Hosts a ViewPager that startAutoLoop moves one page on every 3000 ms, wrapping to the first
 * page, as long as there are at least two pages. The pager is the first one found depth-first in
 * the inflated loop layout, or else a new one. Each selected page calls onLoopToNext, after
 * onLoopToStart at position 0 or onLoopToEnd at the last position. setData stops the loop and
 * installs a new adapter that carries the current click listener. Detaching drops the pending
 * step, and attaching again restarts it if looping is on.
 */
public abstract class BaseLoopView extends RelativeLayout {
    private static final long INTERVAL = 3000;

    public interface OnLoopListener {
        void onLoopToStart(int realPosition);

        void onLoopToEnd(int realPosition);

        void onLoopToNext(int realPosition);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager viewPager;
    private BaseLoopAdapter adapter;
    private BaseLoopAdapter.OnItemClickListener onItemClickListener;
    private OnLoopListener onLoopListener;
    private boolean looping;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public BaseLoopView(Context context) {
        this(context, null);
    }

    public BaseLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoopLayout(0);
    }

    /** Shows the given layout; its ViewPager (if it has one) carries the pages. */
    public void setLoopLayout(int layoutId) {
        removeAllViews();
        viewPager = null;
        if (layoutId != 0) {
            viewPager = findPager(LayoutInflater.from(getContext()).inflate(layoutId, this, true));
        }
        if (viewPager == null) {
            viewPager = new ViewPager(getContext());
            viewPager.setId(View.generateViewId());
            addView(viewPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (onLoopListener == null) {
                    return;
                }
                if (position == 0) {
                    onLoopListener.onLoopToStart(position);
                } else if (position == adapter.getCount() - 1) {
                    onLoopListener.onLoopToEnd(position);
                }
                onLoopListener.onLoopToNext(position);
            }
        });
        if (adapter != null) {
            viewPager.setAdapter(adapter);
        }
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    public void setData(LoopData data) {
        stopAutoLoop();
        adapter = new BaseLoopAdapter(data);
        adapter.setOnItemClickListener(onItemClickListener);
        viewPager.setAdapter(adapter);
    }

    public void setOnClickListener(BaseLoopAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public void setOnLoopListener(OnLoopListener listener) {
        onLoopListener = listener;
    }

    public void startAutoLoop() {
        stopAutoLoop();
        looping = true;
        handler.postDelayed(next, INTERVAL);
    }

    public void stopAutoLoop() {
        looping = false;
        handler.removeCallbacks(next);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (looping) {
            startAutoLoop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
