// Stand-in for xUtils 2 (not served by any registry): the name/value pairs of the query part of a URL or query text.
package com.lidroid.xutils.http.client.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class URLEncodedUtils {

    public static List<NameValuePair> parse(String s) {
        List<NameValuePair> result = new ArrayList<NameValuePair>();
        if (s == null) return result;
        int q = s.indexOf('?');
        int hash = s.indexOf('#', q + 1);
        String query = s.substring(q + 1, hash < 0 ? s.length() : hash);
        for (String pair : query.split("[&;]")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            result.add(new BasicNameValuePair(decode(eq < 0 ? pair : pair.substring(0, eq)),
                    eq < 0 ? null : decode(pair.substring(eq + 1))));
        }
        return result;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
