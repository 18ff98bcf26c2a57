/*
 * Calls the news portal endpoints for keyword search, hot searches and the life-log record, and
 * turns their JSON replies into callbacks. Search results are collected in a single list owned by
 * this object: each successful search clears it, refills it with the page, and may insert a
 * promoted "across" item built by toNews before the list is handed to the callback. The search and
 * hot-search calls also save the server's lastModify into PreferenceStore. The string ret code is
 * read three different ways: search and life-log compare exact strings, while hot search parses
 * the code and accepts a numeric range.
 */
package com.obrenia.yongpai.api;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.bean.NewsHotSearchBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.NewsHotSearchInfoJson;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.cache.PageCache;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsApi {

    protected HttpUtils http;
    private PreferenceStore settings;
    private DbUtils db;
    private PageCache lastModifyCache;

    /**
     * This one list is reused across searches and passed to the callback by reference. A caller
     * that keeps it will see its contents replaced by the next successful search on this NewsApi.
     */
    private List<News> results;

    public NewsApi(Context context) {
        this.db = DbUtilsProvider.getAccountDb(context);
        this.settings = PreferenceStore.getInstance(context);
        this.http = new HttpUtils(8000, AppUtil.buildSystemInfo(context));
        lastModifyCache = PageCache.create(context, "news_search_lastModify");
        results = new ArrayList<>();
    }

    /**
     * Copies the id, title, tb1, time, label, label colour and adid from the across item, and
     * always sets displaymode to 3 so the item is marked apart from the ordinary results.
     */
    private News toNews(NewsAcross across) {
        News news = new News();
        news.setNewsid(across.getNewsid());
        news.setTitle(across.getTitle());
        news.setTb1(across.getTb1());
        news.setTime(across.getTime());
        news.setDisplaymode(3);
        news.setLabel(across.getLabel());
        news.setLabelColor(across.getLabelColor());
        news.setAdid(across.getAdid());
        return news;
    }

    /**
     * Gson returns null for an empty body. The caller then throws on getRet, and that exception is
     * caught and reported as -1.
     */
    @Nullable
    private PageJson<List<News>> parsePage(String json) {
        // The anonymous TypeToken keeps the full generic type PageJson<List<News>>, which Gson
        // needs to build News objects instead of untyped maps.
        return new Gson().fromJson(json,
                new TypeToken<PageJson<List<News>>>() {
                }.getType());
    }

    /**
     * Requests one page of up to 20 news items for a keyword, passing through the caller's pageNo
     * and lastModify.
     */
    public void searchNews(String keyword, int pageNo, String lastModfiy, final ResultCallback
            <List<News>> callback) {
        String url = "http://api.newsapp.example/news/api/portal/search_news_list";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", keyword);
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);
        params.put("lastModify", lastModfiy);
        http.send(HttpRequest.HttpMethod.POST, url, HttpHelper.createBodyParams(params), new
                RequestCallBack<String>() {
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        callback.onError(-1, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            PageJson<List<News>> json = parsePage(responseInfo.result);
                            String ret = json.getRet();
                            // A ret of exactly "0" is success, even when the page has no items. In
                            // that case the callback gets the cleared, empty list, and no
                            // lastModify is saved.
                            if (ret.equals("0")) {
                                List<News> data = json.getData();
                                results.clear();
                                if (data != null && !data.isEmpty()) {
                                    results.addAll(data);
                                    NewsAcross up = json.getAcross();
                                    if (up != null) {
                                        News news = toNews(up);
                                        // The promoted item goes at index 4 (fifth place) when the
                                        // page has at least four items, and otherwise at the end.
                                        // For example, 20 items put it at index 4, and 2 items put
                                        // it at index 2.
                                        results.add(Math.min(4, results.size()), news);
                                    }
                                    if (json.getLastModify() != null) {
                                        settings.put("news_search_lastmodify", json.getLastModify());
                                    }

                                }
                                callback.onSuccess(results);
                            } else if (ret.startsWith("1")) {
                                callback.onError(Integer.parseInt(ret), json.getMsg());
                            } else {
                                // Any other ret value, such as "200", is reported as -1 with no
                                // message.
                                callback.onError(-1, "");
                            }

                        } catch (Exception e) {
                            callback.onError(-1, "");
                        }
                    }
                });
    }

    /**
     * Fetches the current hot-search list, sending the caller's lastModify unchanged.
     */
    public void getHotSearch(String lastModify, final ResultCallback<List<NewsHotSearchBean>>
            callback) {
        String url = "http://api.newsapp.example/news/api/portal/hot_search_now";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lastModify", lastModify);
        http.send(HttpRequest.HttpMethod.POST, url, HttpHelper.createBodyParams(params), new
                RequestCallBack<String>() {
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        callback.onError(-1, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            NewsHotSearchInfoJson json = new Gson().fromJson(responseInfo.result,
                                    NewsHotSearchInfoJson.class);
                            // Dividing by 100 treats codes from "0" to "99" as success. For
                            // example, "50" gives 0 and succeeds, while "101" gives 1 and is
                            // reported as 101. A null or non-numeric ret throws and is reported as
                            // -1.
                            switch (Integer.parseInt(json.getRet()) / 100) {
                                case 0:
                                    if (json.getLastModify() != null) {
                                        // Saved under its own key, separate from the search
                                        // lastModify, and only on success.
                                        settings.put("jq_lastmodify", json.getLastModify());
                                    }
                                    List<NewsHotSearchBean> data = json.getData();
                                    callback.onSuccess(data);
                                    break;
                                default:
                                    callback.onError(Integer.parseInt(json.getRet()), json.getMsg
                                            ());
                                    break;
                            }
                        } catch (Exception e) {
                            callback.onError(-1, "");
                        }
                    }
                });
    }

    /**
     * Records a life-item visit with the device, user, item id and url. The request URL is held in
     * reqUrl so it does not clash with the url parameter.
     */
    public void saveLifeLog(String deviceId, String userId, String lifeId, String url, final
    ResultCallback<String> callback) {
        String reqUrl = "http://api.newsapp.example/news/api/portal/saveLifeLog";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", deviceId);
        params.put("userId", userId);
        params.put("lifeId", lifeId);
        params.put("url", url);
        http.send(HttpRequest.HttpMethod.POST, reqUrl, HttpHelper.createBodyParams(params), new
                RequestCallBack<String>() {
                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        callback.onError(-1, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            BaseJson json = gson.fromJson(responseInfo.result, BaseJson.class);
                            String ret = json.getRet();
                            // Success carries no data, so the callback receives an empty string.
                            if (ret.equals("0")) {
                                callback.onSuccess("");
                            } else if (ret.equals("200")) {
                                callback.onError(Integer.parseInt(ret), json.getMsg());
                            } else {
                                callback.onError(-1, "");
                            }

                        } catch (Exception e) {
                            callback.onError(-1, "");
                        }
                    }
                });
    }
}
