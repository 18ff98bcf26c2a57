package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HttpUtilsTest {
    private static final byte[] FILE = "0123456789".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + URLDecoder.decode(body.toString("UTF-8"), "UTF-8")).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.createContext("/file", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (from >= FILE.length) {
                exchange.sendResponseHeaders(416, -1);
            } else {
                exchange.sendResponseHeaders(range == null ? 200 : 206, FILE.length - from);
                exchange.getResponseBody().write(FILE, from, FILE.length - from);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until the callback has been called. */
    private static <T> Recorder<T> await(Recorder<T> recorder) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; recorder.done == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return recorder;
    }

    private static class Recorder<T> extends RequestCallBack<T> {
        int done;
        T result;
        HttpException error;
        Thread thread;

        @Override
        public void onSuccess(ResponseInfo<T> responseInfo) {
            result = responseInfo.result;
            thread = Thread.currentThread();
            done++;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            this.error = error;
            thread = Thread.currentThread();
            done++;
        }
    }

    @Test
    public void postSendsQueryAndBodyFieldsAndAnswersOnTheMainLooper() throws Exception {
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("page", "2");
        params.addBodyParameter("content", "路桥 a&b");
        Recorder<String> recorder = new Recorder<String>();
        new HttpUtils(8000, "ua").send(HttpRequest.HttpMethod.POST, base + "/echo", params, recorder);
        await(recorder);
        assertEquals("POST page=2 content=路桥 a&b", recorder.result);
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);

        Recorder<String> missing = new Recorder<String>();
        new HttpUtils().send(HttpRequest.HttpMethod.GET, base + "/nothing", null, missing);
        assertEquals(404, await(missing).error.getExceptionCode());

        HttpRequest request = new HttpRequest(HttpRequest.HttpMethod.POST, base + "/echo");
        assertEquals(200, new HttpUtils().getHttpClient().execute(request).getStatusLine().getStatusCode());
    }

    @Test
    public void downloadResumesAPartialFileAndReports416WhenItIsWhole() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "seg/0.ts");
        target.getParentFile().mkdirs();
        try (OutputStream out = new java.io.FileOutputStream(target)) {
            out.write(FILE, 0, 4);
        }
        Recorder<File> recorder = new Recorder<File>();
        new HttpUtils().download(base + "/file", target.getPath(), true, recorder);
        assertEquals(target, await(recorder).result);
        assertTrue(java.util.Arrays.equals(FILE, Files.readAllBytes(target.toPath())));

        Recorder<File> again = new Recorder<File>();
        new HttpUtils().download(base + "/file", target.getPath(), true, again);
        assertEquals(416, await(again).error.getExceptionCode());
    }
}
