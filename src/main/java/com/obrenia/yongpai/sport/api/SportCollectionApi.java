/*
 * Wraps the venue favorite endpoints: cancelling a favorite, creating one and checking whether a
 * user has favorited a venue. Each method packs its arguments into a map, turns the map into query
 * parameters with HttpHelper.createQueryParams and sends a GET through the inherited client. The
 * anonymous JsonCallBack receives a status code, a message and the raw JSON. For the two BaseJson
 * methods, code 0 means success and the body is then parsed with Gson. The check call reads its
 * answer from the status code itself rather than from the body.
 */
package com.obrenia.yongpai.sport.api;

import com.google.gson.Gson;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.callback.JsonCallBack;
import com.obrenia.yongpai.utils.HttpHelper;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SportCollectionApi extends SportApiBase {

    /**
     * 对象转Json(使用Gson)
     */
    private String toJson2(Object obj) {
        // A new Gson instance is made on each call, and a HashMap argument is written as a JSON
        // object of its entries.
        return new Gson().toJson(obj);
    }

    /**
     * 取消体育场馆收藏
     */
    public void cancelSportCollection(String
                                              userId, String venueId, final ResultCallback<BaseJson> callback) {
        Map params = new HashMap();
        params.put("venueId", venueId);
        params.put("userId", userId);
        this.client.send(HttpRequest.HttpMethod.GET, "http://api.venue-news.example/news2/api/luqiao/cancel_sport_collection", HttpHelper.createQueryParams(params), new JsonCallBack() {
            @Override
            public void onResult(int code, String message, String json) {
                if (code == 0) {
                    BaseJson response = new Gson().fromJson(json, BaseJson.class);
                    callback.onSuccess(response);
                } else {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 新建体育场馆收藏
     */
    public void generateSportCollection(Map params, final ResultCallback<BaseJson> callback) {
        Map queryParams = new HashMap();
        // The whole map travels as one query parameter named params, so a map holding venueId v1
        // is sent as params={"venueId":"v1"} rather than as separate fields.
        queryParams.put("params", toJson2(params));
        this.client.send(HttpRequest.HttpMethod.GET, "http://api.venue-news.example/news2/api/luqiao/generate_sport_collection", HttpHelper.createQueryParams(queryParams), new JsonCallBack() {
            @Override
            public void onResult(int code, String message, String json) {
                if (code == 0) {
                    BaseJson response = new Gson().fromJson(json, BaseJson.class);
                    callback.onSuccess(response);
                } else {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 查询体育场馆是否收藏
     */
    public void isSportCollection(String
                                          userId, String venueId, final ResultCallback<Integer> callback) {
        Map params = new HashMap();
        params.put("venueId", venueId);
        params.put("userId", userId);
        this.client.send(HttpRequest.HttpMethod.GET, "http://api.venue-news.example/news2/api/luqiao/is_sport_collection", HttpHelper.createQueryParams(params), new JsonCallBack() {
            @Override
            public void onResult(int code, String message, String json) {
                // 0 和 1 都是有效结果, 直接回传状态码
                if (0 == code || 1 == code) {
                    // The result is the code itself, so callers get exactly 0 or 1 and never the
                    // JSON body; every other code goes to onError.
                    callback.onSuccess(code);
                } else {
                    callback.onError(code, message);
                }
            }
        });
    }


}
