/*
 * Fetches a tips string from the configuration endpoint through the inherited http client and
 * Context. The POST sends a null body. A reply with error 0 yields data.tips, and any other error
 * code passes on the server's code and message. A transport failure reports -2 with the localized
 * connection-error string, while a parse error, or a success reply with no data object, throws and
 * is reported as -1.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.beanJson.WgConfigJson;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

public class WgConfigApi extends BaseApi {

    public WgConfigApi(Context context) {
        super(context);
    }

    public void getTips2(final Callback2<String> callback) {
        String url = "";
        http.send(HttpRequest.HttpMethod.POST, url,
                null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onError(-2,
                        context.getResources().getString(R.string.toast_error_connect));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    WgConfigJson json = new Gson().fromJson(responseInfo.result, WgConfigJson
                            .class);
                    switch (json.getError()) {
                        case 0:
                            // If data is absent from a success reply, getTips throws, and the
                            // catch reports -1 instead of success.
                            callback.onSuccess(json.getData().getTips());
                            break;
                        default:
                            callback.onError(json.getError(), json.getErrormsg());
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(-1, "");
                }

            }
        });
    }
}
