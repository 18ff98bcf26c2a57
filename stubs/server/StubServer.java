package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backends, which cannot be had: a small HTTP/1.1 server on 127.0.0.1 that
 * the JVM's proxy settings point every http(s) call at. Plain calls arrive as absolute URIs,
 * https calls as CONNECT followed by TLS with a certificate made at start. Replies come from
 * {@link Api} over a {@link Store} seeded from a JSON file.
 * <p>
 * Tests: {@code StubServer.start()} (in-process, free port, seed from -Dstubserver.seed or
 * stubs/server/seed.json, sets the proxy and trust store properties; idempotent per class loader),
 * {@code store().list("comments")}, {@code stop()}.
 * Standalone: {@code java -cp <classes>:<gson> server.StubServer [seed.json] [port]} (port 8888 by
 * default); it prints the JVM options that point an app at it.
 */
public final class StubServer {
    public static final String SEED = "stubs/server/seed.json";
    private static StubServer current;

    private final Store store;
    private final Api api;
    private final Tls tls;
    private final Map<String, Boolean> lastOverTls = new ConcurrentHashMap<>();
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    public StubServer(File seed, int port) throws Exception {
        store = Store.load(seed);
        api = new Api(store);
        tls = new Tls();
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::accept);
    }

    /** Starts (once per class loader) on a free port with the shipped seed and points the JVM at it. */
    public static synchronized StubServer start() {
        if (current == null) {
            try {
                current = new StubServer(new File(System.getProperty("stubserver.seed", SEED)), 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            current.proxyHere();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return current;
    }

    public static synchronized StubServer current() {
        return current;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(new File(args.length > 0 ? args[0] : SEED), args.length > 1 ? Integer.parseInt(args[1]) : 8888);
        System.out.println("stand-in server on 127.0.0.1:" + s.port() + ", trust store " + s.tls.trustStore
                + " (password changeit); run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + s.port() + " -Djavax.net.ssl.trustStore=" + s.tls.trustStore);
        Thread.currentThread().join();
    }

    /** Sets the JVM's proxy and trust store properties to this server. */
    public void proxyHere() throws Exception {
        String port = String.valueOf(port());
        for (String p : new String[] {"http", "https"}) {
            System.setProperty(p + ".proxyHost", "127.0.0.1");
            System.setProperty(p + ".proxyPort", port);
        }
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        tls.trustHere();
    }

    public Store store() {
        return store;
    }

    /** Whether the last call of an operation (its path's last segment) came over TLS; null if none came. */
    public Boolean overTls(String op) {
        return lastOverTls.get(op);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        synchronized (StubServer.class) {
            if (current == this) current = null;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            String tlsHost = null;
            while (true) {
                Api.Req req = read(in, tlsHost);
                if (req == null) return;
                if ("CONNECT".equals(req.method)) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    tlsHost = req.path.replaceFirst(":\\d+$", "");
                    Socket ssl = tls.wrap(sock, tlsHost);
                    in = new BufferedInputStream(ssl.getInputStream());
                    out = ssl.getOutputStream();
                    continue;
                }
                lastOverTls.put(req.path.substring(req.path.lastIndexOf('/') + 1), tlsHost != null);
                Api.Reply r = api.handle(req);
                boolean close = "close".equalsIgnoreCase(req.headers.get("connection"));
                String head = "HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : r.status == 404 ? " Not Found" : " Error") + "\r\nContent-Type: " + r.type
                        + "\r\nContent-Length: " + r.body.length + (close ? "\r\nConnection: close" : "") + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.US_ASCII));
                if (!"HEAD".equals(req.method)) out.write(r.body);
                out.flush();
                if (close) return;
            }
        } catch (Exception e) {
            if (!socket.isClosed() && !(e instanceof java.net.SocketException)) e.printStackTrace();
        }
    }

    /** Reads one request: request line, headers, body; query, urlencoded and multipart fields merged. */
    private static Api.Req read(InputStream in, String tlsHost) throws IOException {
        String line = line(in);
        while (line != null && line.isEmpty()) line = line(in);
        if (line == null) return null;
        String[] rl = line.split(" ");
        Api.Req req = new Api.Req();
        req.method = rl[0].toUpperCase(Locale.ROOT);
        String target = rl.length > 1 ? rl[1] : "/";
        for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
            int c = h.indexOf(':');
            if (c > 0) req.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
        }
        if (target.matches("(?i)https?://.*")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            req.host = target.substring(target.indexOf("//") + 2, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        } else {
            req.host = tlsHost != null ? tlsHost : req.headers.getOrDefault("host", "");
        }
        int q = target.indexOf('?');
        req.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) form(target.substring(q + 1), req.params);
        byte[] body = body(in, req.headers);
        String type = req.headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/")) multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), req);
        else if (body.length > 0 && type.contains("json")) req.params.put("body", new String(body, StandardCharsets.UTF_8));
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), req.params);
        return req;
    }

    private static byte[] body(InputStream in, Map<String, String> h) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
            for (int n = Integer.parseInt(line(in).replaceFirst(";.*", "").trim(), 16); n > 0;
                    n = Integer.parseInt(line(in).replaceFirst(";.*", "").trim(), 16)) {
                b.write(in.readNBytes(n));
                line(in);
            }
            for (String t = line(in); t != null && !t.isEmpty(); t = line(in)) { }
        } else if (h.containsKey("content-length")) {
            b.write(in.readNBytes(Integer.parseInt(h.get("content-length").trim())));
        }
        return b.toByteArray();
    }

    private static void form(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            try {
                into.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException x) {
                into.put(e < 0 ? kv : kv.substring(0, e), e < 0 ? "" : kv.substring(e + 1));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Api.Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep);
            String value = part.substring(sep + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = head.replaceFirst("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                String file = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                req.files.put(name + "\u0000" + req.files.size(), new Api.Upload(name, file, value.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') b.write(c);
        if (c < 0 && b.size() == 0) return null;
        return new String(b.toByteArray(), StandardCharsets.UTF_8).replaceFirst("\r$", "");
    }
}
