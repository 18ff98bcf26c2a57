/*
 * Issues user-related requests through the client, Context and preferences inherited from BaseApi.
 * getClientMe, getSign and getLevel each send the user id from getUserId, and getSign and getLevel
 * also send the token from getToken. getClientMe and getLevel accept only ret 0 as success, while
 * getSign passes on any parsed reply without checking a code. loadAnniversary has no callback: it
 * only writes the anniversary show flag and URL into prefs.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.beanJson.AnniversaryshowJson;
import com.obrenia.yongpai.beanJson.ClientMeJson;
import com.obrenia.yongpai.beanJson.score.SignBean;
import com.obrenia.yongpai.beanJson.usercenter.LevelBaseBean;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.seldenia.iluqiao.R;

import java.util.HashMap;
import java.util.Map;

public class UserApi extends BaseApi {

    public UserApi(Context context) {
        super(context);
    }

    public void getClientMe(long lastModify, final Callback2<ClientMeJson> callback) {
        String url = "";
        // getClientMe, getSign and getLevel send their parameters as a POST form body built by
        // HttpHelper.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", getUserId());
        params.put("lastModify", lastModify);
        http.send(HttpRequest.HttpMethod.POST, url,
                HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onError(-2,
                        context.getResources().getString(R.string.toast_error_connect));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Logs the raw reply at warn level before parsing, so it is logged even when
                // parsing fails.
                LogUtils.w(responseInfo.result);
                try {
                    Gson gson = new Gson();
                    ClientMeJson json = gson.fromJson(responseInfo.result, ClientMeJson.class);
                    // A null or non-numeric ret throws here and is reported as -1 by the catch.
                    int ret = Integer.parseInt(json.getRet());
                    switch (ret) {
                        case 0:// 成功
                            callback.onSuccess(json);
                            break;
                        default:
                            callback.onError(Integer.parseInt(json.getRet()), json.getMsg());
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(-1, "");
                }

            }
        });
    }

    public void getSign(final Callback2<SignBean> callback) {
        String action = "";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", getUserId());
        params.put("token", getToken());
        // The signature covers only userId and token, the only entries in the map at this point.
        params.put("sign", AppUtil.signTestParams(params));
        // This sets the user agent on the client object itself rather than per request, so later
        // calls through the same client also carry the device model.
        http.configUserAgent(AppUtil.getDeviceModel());
        http.send(HttpRequest.HttpMethod.POST, action, HttpHelper.createBodyParams(params),

                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Unlike the other failures in this class, the transport message is
                        // dropped and the callback gets an empty string.
                        callback.onError(-2, "");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        try {
                            SignBean bean = gson.fromJson(responseInfo.result, SignBean.class);
                            // No ret check is made, so an error reply still reaches onSuccess as
                            // long as Gson can map it. An empty body gives a null bean.
                            callback.onSuccess(bean);
                        } catch (Exception e) {
                            callback.onError(-1, "");
                        }
                    }
                });
    }

    public void getLevel(final Callback2<LevelBaseBean> callback) {
        String action = "";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", getUserId());
        params.put("token", getToken());
        http.send(HttpRequest.HttpMethod.POST, action, HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // This failure passes the library's message instead of the localized
                        // connection-error string that getClientMe uses.
                        callback.onError(-2, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            LevelBaseBean bean = gson.fromJson(responseInfo.result,
                                    LevelBaseBean.class);
                            switch (Integer.parseInt(bean.getRet())) {
                                case 0:// 成功
                                    callback.onSuccess(bean);
                                    break;
                                default:
                                    callback.onError(Integer.parseInt(bean.getRet()), bean.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            callback.onError(-1, "");
                        }
                    }
                });
    }

    /**
     * Uses a GET with no parameters, and both network failure and parse errors are ignored, so
     * prefs keep their previous values whenever the call does not succeed.
     */
    public void loadAnniversary() {
        String urlApi = "http://api.newsapp.example/news/daily/anniversary_show";

        http.send(HttpRequest.HttpMethod.GET, urlApi, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    AnniversaryshowJson anniversaryshowJson = gson.fromJson
                            (responseInfo.result, AnniversaryshowJson.class);
                    // The null check covers an empty body, for which Gson returns null.
                    if (null != anniversaryshowJson) {
                        prefs.put("anniversaryshow", anniversaryshowJson
                                .getShow());
                        prefs.put("anniversaryurl", anniversaryshowJson
                                .getUrl());
                    }
                } catch (Exception e) {

                }
            }
        });
    }

}
