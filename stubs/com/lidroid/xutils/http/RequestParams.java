// Stand-in for xUtils 2 (not served by any registry): headers, query fields and body fields (text, or files sent as
// multipart/form-data) of an HttpUtils request, encoded in the given charset (UTF-8 by default).
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {
    private final String charset;
    private final List<String[]> headers = new ArrayList<String[]>(); // {name, value, "set" or null}
    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>(); // {name, file, fileName, mimeType}

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value, null});
    }

    public void setHeader(String name, String value) {
        headers.add(new String[]{name, value, "set"});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /**
     * The charset argument is not used in this stub, unlike xUtils, which passes it on to the file
     * part it builds for this field; here a file part's header carries only its MIME type, with no
     * charset.
     */
    public void addBodyParameter(String key, File file, String fileName, String mimeType, String charset) {
        fileParams.add(new Object[]{key, file, fileName, mimeType});
    }

    /** The query text: the query fields, plus the body fields when the request carries no body (GET). */
    public String buildQuery(boolean withBodyFields) throws IOException {
        StringBuilder sb = new StringBuilder();
        append(sb, queryParams);
        if (withBodyFields) append(sb, bodyParams);
        return sb.toString();
    }

    private void append(StringBuilder sb, List<String[]> pairs) throws IOException {
        for (String[] p : pairs) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(p[0], charset));
            if (p[1] != null) sb.append('=').append(URLEncoder.encode(p[1], charset));
        }
    }

    /** Sets the headers on the connection and, when withBody, writes the body fields (maybe none). */
    public void writeTo(HttpURLConnection c, boolean withBody) throws IOException {
        for (String[] h : headers) {
            if (h[2] != null) c.setRequestProperty(h[0], h[1]);
            else c.addRequestProperty(h[0], h[1]);
        }
        if (!withBody) return;
        c.setDoOutput(true);
        if (bodyParams.isEmpty() && fileParams.isEmpty()) {
            c.getOutputStream().close();
            return;
        }
        if (fileParams.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            append(sb, bodyParams);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            try (OutputStream out = c.getOutputStream()) {
                out.write(sb.toString().getBytes(charset));
            }
            return;
        }
        String boundary = UUID.randomUUID().toString().replace("-", "");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            for (String[] p : bodyParams) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
                        + "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n"
                        + (p[1] == null ? "" : p[1]) + "\r\n");
            }
            for (Object[] f : fileParams) {
                File file = (File) f[1];
                String fileName = f[2] != null ? (String) f[2] : file.getName();
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
                        + fileName + "\"\r\nContent-Type: " + (f[3] != null ? f[3] : "application/octet-stream")
                        + "\r\n\r\n");
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                write(out, "\r\n");
            }
            write(out, "--" + boundary + "--\r\n");
        }
    }

    private void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(charset));
    }
}
