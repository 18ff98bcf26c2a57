/*
 * Serves selected WebView requests from local content instead of the network. The keys of the
 * app's JS config are file names and its values are locations. A request is served when its last
 * URL segment contains a key. In that case the response body comes from an asset or from a file on
 * disk, and its MIME type is guessed from the name's extension. One overload takes a
 * WebResourceRequest (API 21) and the other takes a raw URL string, and both follow the same
 * steps.
 */
package com.obrenia.yongpai.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.obrenia.yongpai.AppApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

public class JsResourceInterceptor {

    @TargetApi(21)
    public static WebResourceResponse interceptRequest(WebView view, WebResourceRequest request, Context context) {
        Set<String> stringSet = AppApplication.confApp.getJsConfig().keySet();

        String url = request.getUrl().toString();
        // Without a slash there is no file name to match, so the method returns null and the
        // WebView loads normally.
        int indexOfLast = url.lastIndexOf("/");
        WebResourceResponse retval = null;
        if (indexOfLast != -1) {
            // The query string stays in the name. For example, ".../app.js?v=2" gives
            // "app.js?v=2", which contains the key "app.js"; the type is taken from "app.js".
            String filename = url.substring(indexOfLast + 1);
            // Cutting at the first '?' or '#' gives the bare name used for the extension check.
            // For example, "app.css#top" gives "app.css", which maps to text/css.
            String baseName = filename.split("[?#]")[0];
            // The loop does not stop at the first match. If several keys match and each yields a
            // stream, the response from the last one iterated is returned.
            for (String path : stringSet) {

                if (filename.contains(path)) {
                    String mime = "text/html";
                    if (baseName.endsWith(".js")) {
                        mime = "application/x-javascript";
                    } else if (baseName.endsWith(".css")) {
                        mime = "text/css";
                    }
                    try {
                        InputStream fis = null;
                        String urlStr = AppApplication.confApp.getJsConfig().get(path);
                        // When the configured value points into the app assets, the asset is read
                        // under the key itself, and the value only selects this branch. The asset
                        // text is re-encoded as UTF-8 to match the charset declared in the
                        // response.
                        if (urlStr.contains("file:///android_asset")) {
                            String name = FileUtils.readAssetFile(path, context);
                            fis = new ByteArrayInputStream(name.getBytes("UTF-8"));
                        } else {
                            File file = new File(urlStr);
                            // If the file is missing, fis stays null and this key produces no
                            // response.
                            if (file.exists()) {
                                fis = FileUtils.readAsStream(new FileInputStream(file));
                            }
                        }

                        if (fis != null) {
                            retval = new WebResourceResponse(mime, "UTF-8", fis);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // null means no key matched the file name or its local file is missing.
        return retval;
    }

    /**
     * Matches and loads exactly as the request-based overload does, but starts from a URL string,
     * so it also serves callers below API 21.
     */
    public static WebResourceResponse interceptRequest(WebView view, String url, Context context) {
        Set<String> stringSet = AppApplication.confApp.getJsConfig().keySet();

        int indexOfLast = url.lastIndexOf("/");
        WebResourceResponse retval = null;
        if (indexOfLast != -1) {
            String filename = url.substring(indexOfLast + 1);
            String baseName = filename.split("[?#]")[0];

            for (String path : stringSet) {

                if (filename.contains(path)) {
                    String mime = "text/html";
                    if (baseName.endsWith(".js")) {
                        mime = "application/x-javascript";
                    } else if (baseName.endsWith(".css")) {
                        mime = "text/css";
                    }
                    try {
                        InputStream fis = null;
                        String urlStr = AppApplication.confApp.getJsConfig().get(path);
                        if (urlStr.contains("file:///android_asset")) {
                            String name = FileUtils.readAssetFile(path, context);
                            fis = new ByteArrayInputStream(name.getBytes("UTF-8"));
                        } else {
                            File file = new File(urlStr);
                            if (file.exists()) {
                                fis = FileUtils.readAsStream(new FileInputStream(file));
                            }
                        }

                        if (fis != null) {
                            retval = new WebResourceResponse(mime, "UTF-8", fis);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return retval;
    }

}
