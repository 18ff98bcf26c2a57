// Stand-in for xUtils 2 (not served by any registry): an Apache request of a given method, for HttpUtils.getHttpClient().
package com.lidroid.xutils.http.client;

import org.apache.http.client.methods.HttpRequestBase;

import java.net.URI;

public class HttpRequest extends HttpRequestBase {
    private final HttpMethod method;

    public HttpRequest(HttpMethod method, String uri) {
        this.method = method;
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return method.toString();
    }

    public enum HttpMethod {
        GET, POST
    }
}
