/*
 * Subclass of the xUtils RequestParams that adds only a constructor calling super.
 */
package com.obrenia.yongpai.http2;

import com.lidroid.xutils.http.RequestParams;

public class HttpRequestParams extends RequestParams {

    public HttpRequestParams() {
        super();
    }
}
