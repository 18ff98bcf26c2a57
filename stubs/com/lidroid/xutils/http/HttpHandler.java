// Stand-in for xUtils 2 (not served by any registry): a running HttpUtils request; cancelling it stops the transfer
// and keeps its callbacks from being called.
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;
import java.util.concurrent.Future;

public class HttpHandler<T> {
    private volatile boolean cancelled;
    private volatile Future<?> future;
    private volatile HttpURLConnection connection;

    public void setFuture(Future<?> future) {
        this.future = future;
        if (cancelled) future.cancel(true);
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
        if (cancelled) connection.disconnect();
    }

    public void cancel() {
        cancel(true);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        Future<?> f = future;
        if (f != null) f.cancel(mayInterruptIfRunning);
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Nothing in this stand-in pauses a request (the app stops one by cancel), so none is ever paused. */
    public boolean isPaused() {
        return false;
    }

    public void resume() {
    }
}
