/*
 * Sends three POST requests for the recommend and invitation feature through the http client
 * inherited from BaseApi, and turns each reply into a Callback2 result. Every method builds a
 * string-keyed map, encodes it with HttpHelper.createBodyParams and hands an anonymous
 * RequestCallBack to http.send, so results arrive later through the callback rather than as return
 * values. Network failures become error code -2 with the localized connection-error text. Parse or
 * conversion failures become -1 with an empty message, and any other server ret code is passed
 * through with the server's msg. The two set methods read user_id and token from prefs at call
 * time.
 */
package com.obrenia.yongpai.invitation.api;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.api.BaseApi;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.invitation.jsonBean.InvitationPageJson;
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

public class InvitationApi extends BaseApi {

    public InvitationApi(Context context) {
        super(context);
    }

    /**
     * Requests one page of invitation data for userId; pageNo and pageSize go to the server as
     * given, with no range check here.
     */
    public void fetchRecommendPolite(String userId, int pageNo, int pageSize, final Callback2<InvitationPageJson> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // The reply is parsed twice: first as BaseJson only to read ret, then, on an accepted
        // code, as the full InvitationPageJson.
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/news2/api/app/get_recommend_polite",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Connection-level failure: the library's error and msg are dropped and
                        // the callback receives -2 with a localized string, so callers cannot tell
                        // a timeout from other transport errors.
                        callback.onError(-2, context.getResources().getString(
                                R.string.toast_error_connect));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.w(responseInfo.result);
                        try {
                            Gson gson = new Gson();
                            // ret is held as a string, so Integer.parseInt throws on a missing or
                            // non-numeric value, and that lands in the catch below as -1.
                            BaseJson bj = gson.fromJson(responseInfo.result, BaseJson.class);
                            switch (Integer.parseInt(bj.getRet())) {
                                case 0:
                                // Code 110 is treated the same as 0 here, so the page JSON is
                                // built and delivered as success; the two set methods accept only
                                // 0.
                                case 110:
                                    InvitationPageJson tj = gson.fromJson(
                                            responseInfo.result, InvitationPageJson.class);
                                    callback.onSuccess(tj);
                                    break;
                                default:
                                    // For example, ret "3" with msg "x" reaches the caller as
                                    // onError(3, "x").
                                    callback.onError(Integer.parseInt(bj.getRet()), bj.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The try also covers callback.onSuccess itself, so an exception
                            // thrown inside the caller's handler is reported back as onError(-1,
                            // "") after onSuccess has already begun.
                            callback.onError(-1, "");
                        }
                    }
                });
    }

    /**
     * Submits a name and phone for the entry given by id; the reply carries nothing beyond
     * BaseJson, which is handed to the caller unchanged on ret 0.
     */
    public void setRecommendPhone(String id, String name, String phone, final Callback2<BaseJson> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("", id);
        // user_id and token come from prefs with null as the default, so before they are stored
        // the map carries null values for them.
        params.put("userId", prefs.getString("user_id", null));
        params.put("name", name);
        params.put("phone", phone);
        params.put("token", prefs.getString("token", null));
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/news2/api/app/set_recommend_phone",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onError(-2, context.getResources().getString(
                                R.string.toast_error_connect));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.w(responseInfo.result);
                        try {
                            Gson gson = new Gson();
                            BaseJson bj = gson.fromJson(responseInfo.result, BaseJson.class);
                            switch (Integer.parseInt(bj.getRet())) {
                                case 0:
                                    callback.onSuccess(bj);
                                    break;
                                default:
                                    callback.onError(Integer.parseInt(bj.getRet()), bj.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }
                    }
                });
    }

    /**
     * Same flow as setRecommendPhone plus addressId, posted to set_recommend_post; only ret 0
     * counts as success.
     */
    public void setRecommendPost(String id, String name, String phone, String addressId, final Callback2<BaseJson> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("", id);
        params.put("userId", prefs.getString("user_id", null));
        params.put("name", name);
        params.put("phone", phone);
        params.put("addressId", addressId);
        params.put("token", prefs.getString("token", null));
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/news2/api/app/set_recommend_post",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onError(-2, context.getResources().getString(
                                R.string.toast_error_connect));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.w(responseInfo.result);
                        try {
                            Gson gson = new Gson();
                            BaseJson bj = gson.fromJson(responseInfo.result, BaseJson.class);
                            switch (Integer.parseInt(bj.getRet())) {
                                case 0:
                                    callback.onSuccess(bj);
                                    break;
                                default:
                                    callback.onError(Integer.parseInt(bj.getRet()), bj.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any thrown exception, including one from callback.onSuccess, is
                            // reported as onError(-1, "").
                            callback.onError(-1, "");
                        }
                    }
                });
    }

}
