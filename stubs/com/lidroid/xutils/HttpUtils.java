// Stand-in for xUtils 2 (not served by any registry): HTTP requests and downloads over HttpURLConnection (which
// follows the JVM's http(s).proxyHost settings), run on a shared thread pool, with every RequestCallBack call
// delivered on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Unlike xUtils, which sends every request through its Apache HttpClient, this stub opens an
 * HttpURLConnection for each request on a shared pool and posts each callback to the main looper.
 */
public class HttpUtils {
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /** GET bodies by URL: {expiry time, body}; used only by instances given a cache expiry. */
    private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private int connTimeout;
    private int soTimeout;
    private String userAgent;
    /**
     * Starts at 0 here, so a request that fails with an IOException is tried only once, whereas
     * xUtils retries up to three times by default.
     */
    private int retryCount;
    /**
     * Starts at 0 here, which leaves the GET cache off until configCurrentHttpCacheExpiry sets a
     * positive value, whereas xUtils caches GET results for 60 seconds by default.
     */
    private long cacheExpiry;
    private HttpClient httpClient;

    public HttpUtils() {
        this(15 * 1000, null);
    }

    public HttpUtils(int connTimeout) {
        this(connTimeout, null);
    }

    public HttpUtils(int connTimeout, String userAgent) {
        this.connTimeout = connTimeout;
        this.soTimeout = connTimeout;
        this.userAgent = userAgent;
    }

    public HttpUtils configUserAgent(String userAgent) {
        this.userAgent = userAgent;
        // This drops the built client, so a client fetched earlier from getHttpClient keeps the
        // old agent, whereas xUtils changes its single client in place.
        httpClient = null;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.connTimeout = timeout;
        httpClient = null;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        httpClient = null;
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        this.cacheExpiry = expiry;
        return this;
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        synchronized (EXECUTOR) {
            if (size > EXECUTOR.getMaximumPoolSize()) {
                EXECUTOR.setMaximumPoolSize(size);
                EXECUTOR.setCorePoolSize(size);
            } else {
                EXECUTOR.setCorePoolSize(size);
                EXECUTOR.setMaximumPoolSize(size);
            }
        }
        return this;
    }

    /**
     * An Apache client with this instance's user agent and timeouts, routed through the JVM's proxy settings. Its
     * https sockets come from the JVM's default SSLSocketFactory (the Apache one clashes with Android's copy of it).
     */
    public HttpClient getHttpClient() {
        // The client built here is separate from the requests: send, sendSync and download use
        // HttpURLConnection, so settings put on this client never reach them, unlike in xUtils,
        // where every request goes through it.
        if (httpClient == null) {
            Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .register("https", new LayeredConnectionSocketFactory() {
                        public Socket createSocket(HttpContext context) {
                            return new Socket();
                        }

                        public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
                                                    InetSocketAddress local, HttpContext context) throws IOException {
                            if (local != null) socket.bind(local);
                            socket.connect(remote, timeout);
                            return createLayeredSocket(socket, host.getHostName(), remote.getPort(), context);
                        }

                        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                                throws IOException {
                            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                                    .createSocket(socket, target, port, true);
                            SSLParameters parameters = ssl.getSSLParameters();
                            parameters.setEndpointIdentificationAlgorithm("HTTPS");
                            ssl.setSSLParameters(parameters);
                            ssl.startHandshake();
                            return ssl;
                        }
                    }).build();
            httpClient = HttpClientBuilder.create().useSystemProperties().setUserAgent(userAgent)
                    .setConnectionManager(new PoolingHttpClientConnectionManager(sockets))
                    .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(connTimeout)
                            .setSocketTimeout(soTimeout).build()).build();
        }
        return httpClient;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> send(final HttpMethod method, final String url, final RequestParams params,
                                   final RequestCallBack<T> callBack) {
        return start(callBack, handler -> {
            String key = method == HttpMethod.GET && cacheExpiry > 0 ? url(method, url, params) : null;
            if (key != null) {
                synchronized (CACHE) {
                    Object[] hit = CACHE.get(key);
                    if (hit != null && (Long) hit[0] > System.currentTimeMillis()) return (T) hit[1];
                }
            }
            HttpURLConnection c = connect(handler, method, url, params, 0);
            String body = readText(c);
            if (key != null) {
                synchronized (CACHE) {
                    CACHE.put(key, new Object[]{System.currentTimeMillis() + cacheExpiry, body});
                }
            }
            return (T) body;
        });
    }

    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            return new ResponseStream(connect(null, method, url, params, 0));
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(HttpMethod.GET, url, target, null, false, false, callBack);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        return download(HttpMethod.GET, url, target, null, autoResume, false, callBack);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return download(HttpMethod.GET, url, target, null, autoResume, autoRename, callBack);
    }

    /** autoResume continues an existing partial file with a range request; autoRename takes the server's file name. */
    public HttpHandler<File> download(final HttpMethod method, final String url, final String target,
                                      final RequestParams params, final boolean autoResume, final boolean autoRename,
                                      final RequestCallBack<File> callBack) {
        return start(callBack, handler -> {
            File file = new File(target);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            long start = autoResume && file.isFile() ? file.length() : 0;
            HttpURLConnection c = connect(handler, method, url, params, start);
            if (c.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) start = 0;
            long total = start + c.getContentLengthLong();
            long current = start;
            long lastReport = 0;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    current += n;
                    if (System.currentTimeMillis() - lastReport > 300) {
                        lastReport = System.currentTimeMillis();
                        loading(handler, callBack, total, current);
                    }
                }
            }
            loading(handler, callBack, total, current);
            String name = autoRename ? fileName(c.getHeaderField("Content-Disposition")) : null;
            if (name != null) {
                File renamed = new File(file.getParentFile(), name);
                if (file.renameTo(renamed)) file = renamed;
            }
            return file;
        });
    }

    private interface Work<T> {
        T run(HttpHandler<T> handler) throws HttpException, IOException;
    }

    private <T> HttpHandler<T> start(final RequestCallBack<T> callBack, final Work<T> work) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        if (callBack != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) callBack.onStart();
            else post(handler, callBack::onStart);
        }
        handler.setFuture(EXECUTOR.submit(() -> {
            HttpException error = null;
            T result = null;
            for (int attempt = 0; ; attempt++) {
                try {
                    result = work.run(handler);
                    break;
                } catch (HttpException e) {
                    error = e;
                    break;
                } catch (IOException e) {
                    if (attempt >= retryCount || handler.isCancelled()) {
                        error = new HttpException(e);
                        break;
                    }
                }
            }
            if (callBack == null) return;
            final HttpException failure = error;
            final ResponseInfo<T> info = new ResponseInfo<T>(result);
            post(handler, () -> {
                if (failure != null) callBack.onFailure(failure, failure.getMessage());
                else callBack.onSuccess(info);
            });
        }));
        return handler;
    }

    private void loading(final HttpHandler<?> handler, final RequestCallBack<?> callBack, final long total,
                         final long current) {
        if (callBack != null) post(handler, () -> callBack.onLoading(total, current, false));
    }

    private static void post(final HttpHandler<?> handler, final Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A cancelled request just drops its pending callbacks here, whereas xUtils reports
            // the cancellation through RequestCallBack.onCancelled.
            if (!handler.isCancelled()) r.run();
        });
    }

    private static String url(HttpMethod method, String url, RequestParams params) throws IOException {
        String query = params == null ? "" : params.buildQuery(method == HttpMethod.GET);
        return query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
    }

    /** Opens the request and fails with the HTTP status when the reply is not a success. */
    private HttpURLConnection connect(HttpHandler<?> handler, HttpMethod method, String url, RequestParams params,
                                      long rangeStart) throws IOException, HttpException {
        HttpURLConnection c = (HttpURLConnection) new URL(url(method, url, params)).openConnection();
        if (handler != null) handler.setConnection(c);
        c.setConnectTimeout(connTimeout);
        c.setReadTimeout(soTimeout);
        c.setRequestMethod(method.toString());
        if (userAgent != null) c.setRequestProperty("User-Agent", userAgent);
        if (rangeStart > 0) c.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        (params != null ? params : new RequestParams()).writeTo(c, method != HttpMethod.GET);
        int status = c.getResponseCode();
        if (status >= 300) {
            String message = c.getResponseMessage();
            c.disconnect();
            throw new HttpException(status, message);
        }
        return c;
    }

    private static String readText(HttpURLConnection c) throws IOException {
        Matcher m = Pattern.compile("charset=([^;\\s]+)").matcher(String.valueOf(c.getContentType()));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        return bytes.toString(m.find() ? m.group(1).replace("\"", "") : "UTF-8");
    }

    private static String fileName(String disposition) {
        if (TextUtils.isEmpty(disposition)) return null;
        Matcher m = Pattern.compile("filename=\"?([^\";]+)").matcher(disposition);
        return m.find() ? new File(m.group(1)).getName() : null;
    }
}
