/*
 * Loads one channel's paged news list and its banner ("daodu") data. It prefers the network and
 * falls back to two per-channel PageCache stores named "channel"+id and "daodu"+id. loadNews and
 * loadAds post requests, branch on the server result code, push parsed data to the NewsListView
 * and refresh the matching cache; when offline they replay the cached JSON instead. handlePage is
 * the shared path for network and cached list pages, and it merges sorted ads into page 1 before
 * display. Each request handle is recorded so that cancelRequests can cancel it.
 */
package com.pl.yongpai.news.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.iluqiao.bean.NewsLeader;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.zhukun.BeanJson.DaoduJson;
import com.obrenia.yongpai.cache.CacheCallback;
import com.obrenia.yongpai.cache.PageCache;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.framework.http.base.RequestHandle;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.JsonResponseCallback;
import com.pl.yongpai.news.view.NewsListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsListPresenter extends BaseComponent {

    private Context context5;

    private NewsListView listener;

    private int channelId;

    /**
     * Holds handles from every loadNews and loadAds call, appended and kept for cancelRequests.
     */
    private List<RequestHandle> requests;

    private PageCache channelCache;

    private PageCache daoduCache;

    public NewsListPresenter(Activity context, NewsListView listener, int channelId) {
        super(context);
        this.context5 = context;
        this.listener = listener;
        this.channelId = channelId;
        // The cache names include the channel id, so each channel's pages and banner are stored
        // separately.
        this.channelCache = PageCache.create(context5, "channel" + channelId);
        this.daoduCache = PageCache.create(context5, "daodu" + channelId);
        this.requests = new ArrayList<>();
    }

    /**
     * Converts an ad entry into a News row so it can sit inside the news list. displaymode comes
     * from the ad's displaymode1, and the ad id is carried in adid.
     */
    private News toNews(NewsAcross ad) {
        News bean = new News();
        bean.setNewsid(ad.getNewsid());
        bean.setTitle(ad.getTitle());
        bean.setTb1(ad.getTb1());
        bean.setTb2(ad.getTb2());
        bean.setTb3(ad.getTb3());
        bean.setDisplaymode(ad.getDisplaymode1());
        bean.setTime(ad.getTime());
        bean.setLabel(ad.getLabel());
        bean.setLabelColor(ad.getLabelColor());
        bean.setAdid(ad.getAdid());
        return bean;
    }

    private PageJson<List<News>> parsePage(String json) {
        Gson gson = new Gson();
        PageJson<List<News>> pageJson = gson.fromJson(json, new TypeToken<PageJson<List<News>>>() {
        }.getType());
        return pageJson;
    }

    /**
     * Shared by the network and cache paths, with fromCache passed through to the view. Ads are
     * merged only into page 1, and a page whose data list is null is not shown at all.
     */
    private void handlePage(PageJson<List<News>> pageJson, int pageNo, boolean fromCache) {
        if (null != pageJson) {
            List<NewsLeader> leaders = pageJson.getLeader();
            List<News> newses = pageJson.getData();
            if (null != newses) {
                List<NewsAcross> acrosses = pageJson.getAds();
                if (1 == pageNo) {
                    if (null != acrosses) {
                        sortAds(acrosses);
                        insertAds(newses, acrosses);
                    }
                }
                listener.showNewsPage(newses, leaders, pageNo, fromCache);
            }
        } else {//解析结果为空时重新请求第一页的数据
            if (pageNo == 1) {
                // Refetches with a fixed page size of 20, whatever size was first requested.
                loadNews(pageNo, 20);
            }
        }
    }

    /**
     * Orders ads by ascending position, so insertAds places lower positions first and later
     * positions index into the already-grown list.
     */
    private void sortAds(List<NewsAcross> acrosses) {
        Collections.sort(acrosses, new Comparator<NewsAcross>() {
            @Override
            public int compare(NewsAcross lhs, NewsAcross rhs) {
                return lhs.getPosition() - rhs.getPosition();
            }
        });
    }

    /**
     * Inserts each ad not yet added at its position index, or appends it when the position is at
     * or past the end, then marks it added so running again on the same ad objects adds nothing
     * twice. maxPos is refreshed after each insert. With 5 news and ads at positions 2 and 9, the
     * first goes to index 2 (size 6); since 9 >= 6, the second is appended at index 6. Null or
     * empty lists leave the news unchanged.
     */
    private void insertAds(List<News> newses, List<NewsAcross> acrosses) {
        if (null != newses && newses.size() > 0 && null != acrosses && acrosses.size() > 0) {
            int maxPos = newses.size();
            for (int i = 0; i < acrosses.size(); i++) {
                if (!acrosses.get(i).isAddFlag()) {
                    News ad = toNews(acrosses.get(i));
                    int position = acrosses.get(i).getPosition();
                    if (position < maxPos) {
                        newses.add(acrosses.get(i).getPosition(), ad);
                    } else {
                        newses.add(ad);
                    }
                    acrosses.get(i).setAddFlag(true);
                    maxPos = newses.size();
                }
            }
        }
    }

    private DaoduJson parseDaodu(String json) {
        Gson gson = new Gson();
        DaoduJson daoduJson = gson.fromJson(json, DaoduJson.class);
        return daoduJson;
    }

    public void loadDaodu() {
        // Only page 1 of the banner cache is read, matching where loadAds saves the banner.
        String json = daoduCache.getPage(1);
        if (!TextUtils.isEmpty(json)) {
            DaoduJson daoduJson = parseDaodu(json);
            listener.showBanner(daoduJson, true);
        }
    }

    /**
     * Replays a cached page without touching the network; an empty or missing entry does nothing.
     */
    public void loadCache(int pageNo) {
        String json = channelCache.getPage(pageNo);
        if (!TextUtils.isEmpty(json)) {
            PageJson<List<News>> pageJson = parsePage(json);
            handlePage(pageJson, pageNo, true);
        }
    }

    public void loadNews(final int pageNo, int pageSize) {
        if (AppUtil.isNetworkAvailable(context5)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("channelid", channelId);
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
            // The last-modify value from the last successful page-1 response, or "0" if none, is
            // sent with every page request, including later pages.
            String lastModify = SharedPrefsUtils.getString(context5, "news_lastmodify_" + channelId, "0");
            params.put("lastModify", lastModify);
            RequestHandle requestHandle = requestSender.post("http://api.citynews.example/news/api/city/get_news_list", params, new JsonResponseCallback() {
                @Override
                public void onServerError(int result, String message, String json) {
                    switch (result) {
                        case 0: {
                            final PageJson<List<News>> pageJson = parsePage(json);
                            handlePage(pageJson, pageNo, false);
                            // After a successful page 1, the stored last-modify is updated, and
                            // the channel cache is cleared before the raw JSON is saved as page 1;
                            // the save callbacks do nothing.
                            if (null != pageJson && 1 == pageNo) {
                                if (pageJson.getLastModify() != null)
                                    SharedPrefsUtils.putValue(context5, "news_lastmodify_" + channelId, pageJson.getLastModify());
                                channelCache.clear();
                                channelCache.savePage(pageNo, json, new CacheCallback() {
                                    @Override
                                    public void onFailure() {

                                    }

                                    @Override
                                    public void onSuccess() {

                                    }
                                });
                            }
                            break;
                        }
                        // Code 101 reaches the view as a null list and null leaders for this page
                        // number.
                        case 101: {
                            listener.showNewsPage(null, null, pageNo, false);
                            break;
                        }
                        // Code 100 replays the cached JSON for this page, marked as from cache;
                        // any other code is ignored.
                        case 100: {
                            String socialJson = channelCache.getPage(pageNo);
                            if (!TextUtils.isEmpty(socialJson)) {
                                PageJson<List<News>> pageJson = parsePage(socialJson);
                                handlePage(pageJson, pageNo, true);
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onError(String json) {
                }

                @Override
                public void onError(Throwable t) {
                    // A thrown network error resets the view state instead of showing data.
                    super.onError(t);
                    listener.resetState();
                }
            });
            requests.add(requestHandle);
        } else {
            // Offline, cached JSON is shown only if it parses, otherwise the view is reset.
            // Because of the null check, this path never reaches handlePage's page-1 refetch.
            String socialJson = channelCache.getPage(pageNo);
            if (!TextUtils.isEmpty(socialJson)) {
                PageJson<List<News>> pageJson = parsePage(socialJson);
                if (null != pageJson) {
                    handlePage(pageJson, pageNo, true);
                } else {
                    listener.resetState();
                }
            } else {
                listener.resetState();
            }
        }
    }

    public void loadAds() {
        if (AppUtil.isNetworkAvailable(context5)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("channelId", channelId);
            // Unlike loadNews, the key here is channelId and lastModify is always 0, so the stored
            // banner time is never sent.
            params.put("lastModify", 0L);
            final RequestHandle requestHandle = requestSender.post("http://api.citynews.example/news/api/city/get_news_ads", params, new JsonResponseCallback() {
                @Override
                public void onServerError(int result, String message, String json) {
                    switch (result) {
                        // Code 101 carries fresh banner data. It is shown, then saved as page 1 of
                        // the banner cache, and only after a successful save is its last-modify
                        // stored as a Long under "daoduTime"+channelId.
                        case 101: {
                            final DaoduJson daodu = parseDaodu(json);
                            listener.showBanner(daodu, false);
                            daoduCache.savePage(1, json, new CacheCallback() {
                                @Override
                                public void onFailure() {

                                }

                                @Override
                                public void onSuccess() {
                                    SharedPrefsUtils.putValue(context5, "daoduTime" + channelId, Long.valueOf(daodu.getLastModify()));
                                }
                            });
                            break;
                        }
                        // Code 102 clears the banner by passing null.
                        case 102: {
                            listener.showBanner(null, false);
                            break;
                        }
                        case 100: {
                            String daoduJson = daoduCache.getPage(1);
                            if (!TextUtils.isEmpty(daoduJson)) {
                                DaoduJson daodu = parseDaodu(daoduJson);
                                listener.showBanner(daodu, true);
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onError(String json) {
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    listener.resetState();
                }
            });
            requests.add(requestHandle);
        } else {
            // Offline, the cached banner is shown if it parses; otherwise the view is reset.
            String daoduJson = daoduCache.getPage(1);
            if (!TextUtils.isEmpty(daoduJson)) {
                DaoduJson daodu = parseDaodu(daoduJson);
                if (null != daodu) {
                    listener.showBanner(daodu, true);
                } else {
                    listener.resetState();
                }
            } else {
                listener.resetState();
            }
        }
    }

    /**
     * Cancels every handle recorded by this presenter's loadNews and loadAds calls.
     */
    public void cancelRequests() {
        for (RequestHandle requestHandle : requests) {
            requestHandle.cancel();
        }
    }
}
