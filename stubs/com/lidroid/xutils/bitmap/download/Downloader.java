// Stand-in for xUtils 2 (not served by any registry): fetches an image URL for BitmapUtils (configDownloader hands
// in a subclass); this default reads it over HttpURLConnection, through the JVM's proxy settings.
package com.lidroid.xutils.bitmap.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    /** Copies the resource at uri into out and returns the number of bytes, or -1 when the server refused it. */
    public long downloadToStream(String uri, OutputStream out) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
        c.setConnectTimeout(15 * 1000);
        c.setReadTimeout(15 * 1000);
        try {
            if (c.getResponseCode() >= 300) return -1;
            long count = 0;
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; count += n) out.write(buf, 0, n);
            }
            return count;
        } finally {
            c.disconnect();
        }
    }
}
