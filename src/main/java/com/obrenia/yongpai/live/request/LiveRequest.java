/*
 * Sends the live-section requests to the server through the http client inherited from BaseApi:
 * listing entries, collecting one, refreshing it, loading its detail messages and posting a
 * comment. Each method fills a parameter map, posts it as a form body and, in the asynchronous
 * callback, parses the reply with Gson and switches on its numeric ret field. Accepted ret codes
 * go to onSuccess; any other code goes to onError with the server's message. A transport failure
 * becomes -2 with the connection-error string, and any exception while parsing becomes -1 with an
 * empty message.
 */
package com.obrenia.yongpai.live.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.api.BaseApi;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.beanJson.ResponseCommentComit;
import com.obrenia.yongpai.live.jsonBean.LiveMessageListJson;
import com.obrenia.yongpai.live.jsonBean.LiveRefreshV3Json;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.seldenia.iluqiao.R;
import com.pl.base.util.SharedPrefsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRequest extends BaseApi {
    String defaultImageUrl="http://img.news.example/image/201607/14293185960708640.jpg";
    /**
     * Formatted once when the object is built, using the default locale's date-time pattern, and
     * not refreshed afterwards.
     */
    String dateString= SimpleDateFormat.getInstance().format(new Date());
    public LiveRequest(Context context) {
        super(context);
    }

    /*直播列表*/
    public void getNewsList(int page, int pageSize, final Callback2<PageJson<List<News>>> callback) {
        // Without a network this returns before any callback fires, so the caller receives neither
        // onSuccess nor onError and must not wait on one.
        if (!AppUtil.isNetworkAvailable(context)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        int channelid = 28;
        params.put("channelid",channelid);
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        // The last-modified marker is read from shared preferences under a key built from the
        // channel id, so with channel 28 the key is news_lastmodify_28; it defaults to "0" when
        // nothing is stored.
        params.put("lastModify", SharedPrefsUtils.getString(context, "news_lastmodify_" + channelid, "0"));
        http.send(HttpRequest.HttpMethod.POST, "http://api.news.example/news/api/app/get_news_list", HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onError(-2, context.getResources().getString(R.string.toast_error_connect));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            PageJson<List<News>> json = new Gson().fromJson(responseInfo.result, new TypeToken<PageJson<List<News>>>() {
                            }.getType());
                            // A null or non-numeric ret makes parseInt throw, which lands in the
                            // catch below and reports -1.
                            switch (Integer.parseInt(json.getRet())) {
                                case 0:
                                // Ret 110 is handled the same as 0 and reaches onSuccess.
                                case 110:
                                    callback.onSuccess(json);
                                    break;
                                default:
                                    callback.onError(Integer.parseInt(json.getRet()), json.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            // The try also wraps callback.onSuccess, so an exception thrown by the
                            // caller's handler is reported again as onError(-1, "") after the
                            // success call.
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }
                    }
                });
    }

    /*直播收藏*/
    public void collectLive(String liveId, final Callback2<BaseJson> callback) {
        // This method posts even without a network; a failure then arrives through onFailure as
        // -2.
        Map<String, Object> params = new HashMap<>();
        params.put("liveId",liveId);
        params.put("userId",getUserId());
        params.put("deviceId",getAppId());
        params.put("token",getToken());
        // The signature is computed over the four entries already in the map, so any parameter
        // added above this line changes what is signed.
        params.put("sign", AppUtil.signTestParams(params));
        http.send(HttpRequest.HttpMethod.POST, "http://api.news.example/news2/api/app/live_collection", HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onError(-2, context.getResources().getString(R.string.toast_error_connect));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            BaseJson json = new Gson().fromJson(responseInfo.result, BaseJson.class);
                            switch (Integer.parseInt(json.getRet())) {
                                case 0:
                                // Ret 1 counts as success here as well as 0, and onSuccess
                                // receives the whole parsed BaseJson.
                                case 1:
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

    /*刷新直播V3*/
    public void refreshLive(String liveId, String lastModify, final Callback2<LiveRefreshV3Json> callback) {
        Map<String, Object> params = new HashMap<>();
        // This request sends liveid in lower case, as getLiveDetail does, while collectLive and
        // commentLive send liveId; the key spelling is kept per endpoint.
        params.put("liveid", liveId);
        params.put("lastModify", lastModify);
        http.send(HttpRequest.HttpMethod.POST, "", HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onError(-2, context.getResources().getString(R.string.toast_error_connect));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            LiveRefreshV3Json json = new Gson().fromJson(responseInfo.result, LiveRefreshV3Json.class);
                            // Only ret 0 counts as success for a refresh.
                            switch (Integer.parseInt(json.getRet())) {
                                case 0:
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

    /*直播详情*/
    public void getLiveDetail(String liveId, String deviceid, String userId, int pageNo, int pageSize, String lastModify, final Callback2<PageJson<LiveMessageListJson>> callback) {
        // Unlike the signed calls, this one takes the device id and user id from the caller
        // instead of reading them from BaseApi, and sends no token or signature.
        Map<String, Object> params = new HashMap<>();
        params.put("liveid", liveId);
        params.put("deviceid", deviceid);
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("lastModify", lastModify);
        http.send(HttpRequest.HttpMethod.POST, "http://api.news.example/news2/api/app/live_detail", HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onError(-2, context.getResources().getString(R.string.toast_error_connect));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The raw reply is logged at warning level before parsing.
                        LogUtils.w(responseInfo.result);
                        try {
                            PageJson<LiveMessageListJson> json = new Gson().fromJson(responseInfo.result, new TypeToken<PageJson<LiveMessageListJson>>() {
                            }.getType());
                            switch (Integer.parseInt(json.getRet())) {
                                case 0:
                                case 110:{
                                    callback.onSuccess(json);
                                    /*批量积分提示*/
                                    int showAddScore = json.getData().getShowAddScore();
                                    if (showAddScore > 0) {
                                        ToastUtil.showToast(context, "".concat(String.valueOf(showAddScore)).concat(""));
                                    }
                                    break;
                                }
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

    public void commentLive(String liveId, String replyId, String content, final Callback2<ResponseCommentComit> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("userId", getUserId());
        // The user id and token come from BaseApi, so this call relies on the user being signed in
        // for the server to accept it.
        params.put("token", getToken());
        // the signature covers only liveId, userId and token
        String sign = AppUtil.signTestParams(params);
        // Must stay after the signing call above, otherwise the device id would become part of the
        // signature.
        params.put("deviceId",getAppId());
        // A top-level comment has no reply target, and null is sent as an empty parent id.
        params.put("parentId",replyId==null?"":replyId);
        params.put("sign",sign);
        params.put("comment", content);
        http.send(HttpRequest.HttpMethod.POST, "http://api.news.example/news2/api/app/comment_live", HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onError(-2, context.getResources().getString(R.string.toast_error_connect));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            ResponseCommentComit json = new Gson().fromJson(responseInfo.result, ResponseCommentComit.class);
                            // Only ret 0 counts as success; the parsed ResponseCommentComit is
                            // handed to the caller unchanged.
                            switch (Integer.parseInt(json.getRet())) {
                                case 0:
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
}
