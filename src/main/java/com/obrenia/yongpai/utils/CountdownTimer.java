/*
 * Counts down from totalCount on the main thread, firing listener callbacks at a fixed interval,
 * and can be restarted any number of times. init builds a Handler on the context's main looper and
 * one Runnable. start posts that Runnable after startDelay, and it reposts itself every
 * tickInterval until the count reaches zero. start and the Runnable share remaining, which is
 * reset to totalCount at each start and on finish. release clears every reference, and no other
 * method may be called after it.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 倒计时管理
 * 支持反复倒计时
 */
public class CountdownTimer {
    /**
     * The context is held weakly so the timer does not keep it alive. Once it is collected, the
     * Runnable stops reposting.
     */
    private WeakReference<Context> contextRef;
    private Looper looper;
    private Handler handler;
    private Runnable tickRunnable;

    private int remaining;
    private CountdownListener listener;
    private long tickInterval;
    private long startDelay;
    private int totalCount;

    /**
     * Constructs
     * a CountdownTimer.
     *
     * @param tickInterval in milliseconds
     * @param startDelay   in milliseconds
     * @param totalCount   倒计时的总数
     */
    public CountdownTimer(Context context, long tickInterval, long startDelay, int totalCount, CountdownListener listener) {
        contextRef = new WeakReference<Context>(context);
        this.tickInterval = tickInterval;
        this.startDelay = startDelay;
        this.listener = listener;
        this.totalCount = totalCount;
        init();
    }

    private void init() {
        remaining = totalCount;

        // The context must still be reachable at construction, because its main looper is taken
        // here.
        looper = contextRef.get().getMainLooper();
        handler = new Handler(looper);

        tickRunnable = new Runnable() {

            @Override
            public void run() {
                // Example with totalCount 3: the runs give remaining 2 and onTick(2), then 1 and
                // onTick(1), then 0 and onFinish. So onTick fires totalCount - 1 times.
                remaining--;
                if (remaining == 0) {
                    handler.removeCallbacks(tickRunnable);
                    remaining = totalCount;
                    if (listener != null) listener.onFinish();
                } else if (contextRef.get() != null) {
                    // Each repost reads tickInterval again, so setTickInterval changes the next
                    // tick of a countdown that is already running.
                    handler.postDelayed(this, tickInterval);
                    if (listener != null) listener.onTick(remaining);
                }
            }

        };
    }

    public void start() {
        // Removing any pending run first keeps a restart from running two chains of ticks at once.
        handler.removeCallbacks(tickRunnable);
        remaining = totalCount;
        handler.postDelayed(tickRunnable, startDelay);
        if (listener != null) listener.onStart();
    }

    public void setTickInterval(long value) {
        tickInterval = value;
    }

    public void stop() {
        handler.removeCallbacks(tickRunnable);
        // onFinish is called even when no countdown was running. remaining stays where it stopped
        // until the next start resets it.
        if (listener != null) listener.onFinish();
    }

    public void release() {
        stop();
        handler = null;
        tickRunnable = null;
        listener = null;
        looper = null;
        contextRef.clear();
    }

    public interface CountdownListener {
        /**
         * 开始
         */
        public void onStart();

        /**
         * 倒计时剩余数
         *
         * @param finished 剩余计数
         */
        public void onTick(int finished);

        /**
         * 倒计时完成
         */
        public void onFinish();
    }

}
