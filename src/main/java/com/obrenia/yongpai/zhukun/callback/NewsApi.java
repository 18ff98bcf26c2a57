/*
 * Posts news requests for detail, praise and collect to the news server and reports each parsed
 * reply through a Callback2. Each method builds form parameters from its arguments plus the stored
 * user id, token or device id, then sends them with the inherited HttpUtils client. The reply is
 * parsed with Gson, and the method branches on its ret code, where 0 means success. Network
 * failures, unparsable replies and non-zero codes are turned into onError calls, though some paths
 * end without any callback.
 */
package com.obrenia.yongpai.zhukun.callback;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.NewsDetailJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ta.utdid2.android.utils.StringUtils;

public class NewsApi extends BaseApi {
    private int page = 1;
    private int pageSize = 20;

    public NewsApi(Context context) {
        super(context);
    }

    /**
     * 根据新闻id获取新闻详情
     */
    public void getNewsDetail(String newsId, final Callback2<NewsDetailJson> callback) {
        // An empty id returns at once, without a request and without calling the callback.
        if (TextUtils.isEmpty(newsId)) return;
        // Strips the first six characters from ids that start with "local", so "local_123" becomes
        // "123".
        if (newsId.startsWith("local")) newsId = newsId.substring(6);
        RequestParams params = new RequestParams();
        params.addBodyParameter("newsId", newsId);
        // The token and user id are sent only when the stored isLogined flag is true. deviceId is
        // sent in every case.
        if (prefs.getBoolean("isLogined", false)) {
            params.addBodyParameter("token", getToken());
            params.addBodyParameter("userId", getUserId());
        }
        params.addBodyParameter("deviceId", getDeviceId());

        String URL = "http://api.news.example/news/api/app/get_news_detail_v3";
        http.send(HttpRequest.HttpMethod.POST, URL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // callback may be null in this method, so every use of it is guarded.
                        if (callback != null)
                            callback.onError(500, error.getMessage());
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        try {
                            Gson gson = new Gson();
                            // The reply is parsed twice: first into BaseJson to read ret, then,
                            // only when ret is 0, into the full NewsDetailJson.
                            BaseJson baseJson = gson.fromJson(response.result, BaseJson.class);
                            // A non-numeric ret throws NumberFormatException, which the catch
                            // below reports as error 500.
                            int ret = Integer.parseInt(baseJson.getRet());
                            switch (ret) {
                                case 0:
                                    NewsDetailJson json = gson.fromJson(response.result, NewsDetailJson.class);   // 成功
                                    // A positive score, for example 5, shows the toast "阅读新闻 +5积分"
                                    // before the callback runs.
                                    int addScores = json.getShowAddScore();
                                    if (addScores > 0) {
                                        ToastUtil.showToast(context, "阅读新闻 +" + addScores + "积分");
                                    }
                                    if (callback != null)
                                        callback.onSuccess(json);
                                    break;
                                // A ret of 102 ends here with no callback, so the caller is not
                                // told the result.
                                case 102:

                                    break;
                                default:
                                    if (callback != null)
                                        callback.onError(ret, baseJson.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            // Catches both parse failures and exceptions thrown from
                            // callback.onSuccess, and reports either one as code 500.
                            if (callback != null)
                                callback.onError(500, e.getMessage());
                        }
                    }
                });
    }

    /**
     * 设置点赞
     *
     * @param isDelete true:取消点赞
     */
    public void setPraise(String newsId, boolean isDelete, final Callback2<Void> callback) {
        // Unlike getNewsDetail, this method needs a non-null callback, because every path calls it
        // without a check.
        RequestParams params = new RequestParams();
        params.addBodyParameter("newsId", newsId);
        params.addBodyParameter("userId", getUserId());
        params.addBodyParameter("deviceId", getDeviceId());

        // isDelete chooses the endpoint suffix that is appended to the shared base URL. For
        // example, true posts to ".../delete_praise".
        String removeUrl = "/delete_praise";
        String addUrl = "/add_praise";
        String url = isDelete ? removeUrl : addUrl;

        url = "http://api.news.example/news/api/app" + url;
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A connection failure reports code -1 with a fixed message instead of the
                        // exception text.
                        callback.onError(-1, "无法连接服务器");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        try {
                            Gson gson = new Gson();
                            PraiseJson json = gson.fromJson(response.result,
                                    PraiseJson.class);
                            int ret = Integer.parseInt(json.getRet());
                            switch (ret) {
                                case 0:
                                    // 成功
                                    callback.onSuccess(null);
                                    ToastUtil.showToast(context, json.getMsg());
                                    break;
                                default:
                                    // A failure reply with an empty msg ends without calling the
                                    // callback.
                                    if (!StringUtils.isEmpty(json.getMsg())) {
                                        callback.onError(ret, json.getMsg());
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            callback.onError(500, e.getMessage());
                        }
                    }
                });
    }

    /**
     * 设置收藏
     *
     * @param isDelete true:取消收藏
     */
    public void setCollect(String newsId, boolean isDelete, final Callback2<Void> callback) {
        String addCollectUrl = "/add_collect";
        String removeCollectUrl = "/delete_collect";
        // This request sends the token and no deviceId, whereas setPraise sends deviceId and no
        // token.
        String userId = getUserId();

        RequestParams params = new RequestParams();
        params.addBodyParameter("newsId", newsId);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", getToken());

        String url = isDelete ? removeCollectUrl : addCollectUrl;
        url = "http://api.news.example/news/api/app" + url;

        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onError(-1, "无法连接服务器");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        try {
                            Gson gson = new Gson();
                            MyBaseJson json = gson.fromJson(response.result,
                                    MyBaseJson.class);
                            int ret = Integer.parseInt(json.getRet());

                            switch (ret) {
                                case 0:
                                    // 成功
                                    callback.onSuccess(null);
                                    ToastUtil.showToast(context, json.getMsg());
                                    break;
                                default:
                                    // Unlike setPraise, every non-zero ret reaches onError, even
                                    // when the message is empty.
                                    callback.onError(ret, json.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            callback.onError(500, e.getMessage());
                        }
                    }
                });
    }
}
