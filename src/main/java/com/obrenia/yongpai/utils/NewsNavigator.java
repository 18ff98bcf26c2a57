/*
 * Opens the right screen for a news item by its mode type. Mode 0 is text and image, 1 is a live
 * anchor page, 3 is video, and 4 and 5 are the two VR detail kinds. Text items whose id is an http
 * URL, or that are flagged to use a body URL, go first to UrlRouter and fall back to the common
 * web view when the router declines. Any other mode type opens nothing. The last three methods
 * share one preference key per id, "news_local_lastmodify_" plus the id: saveLastModifyTime writes
 * the current time there, and the two label setters read it back as relative time.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.NewsVideoDetailActivity;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.live.LivePageActivity;
import com.obrenia.yongpai.vr.activity.NewsVrBitmapDetailActivity;
import com.obrenia.yongpai.vr.activity.NewsVrDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;

import java.util.Map;

public class NewsNavigator {
    /**
     * 打开新闻页面，依据新闻id打开
     * @param news
     */
    public static void openNews(Context context, News news) {
        // A null enablebodyurl is passed as 0, so the item opens as a native detail page rather
        // than by its body URL.
        if (context == null || news == null) return;
        openNewsDetail(
                context,
                news.getNewsid(),
                news.getModeType(),
                (news.getEnablebodyurl() == null ? 0 : news.getEnablebodyurl()),
                news.getUrl()
        );
    }

    /**
     * maps must not be null, because it is read directly. It only supplies the "from_topic_list"
     * flag, which is forwarded to the detail, VR and VR2 screens.
     */
    public static void openNewsWithParams(Context context, News news, Map maps) {
        if (context == null || news == null) return;
        if (TextUtils.isEmpty(news.getNewsid())) return;

        //判断是否为话题头条
        boolean isFromTopic = false;
        if (maps.get("from_topic_list") != null && maps.get("from_topic_list") instanceof Boolean) {
            // Only a Boolean value counts, so a String "true" in the map leaves isFromTopic false.
            isFromTopic = Boolean.valueOf(String.valueOf(maps.get("from_topic_list")));
        }

        String localId = news.getNewsid();
        switch (news.getModeType()) {
            case 0://图文
                // An http id is itself the page to show. If UrlRouter does not handle it, the web
                // view opens it under the fixed id "000000000".
                if (localId.startsWith("http")) {
                    UrlRouter ur = new UrlRouter(context);
                    if (!ur.handleUrl(localId)) {
                        CommonWebViewActivity.startActivity(context, "000000000", news.getNewsid(), "", "", false, true);
                    }
                    break;
                }
                if (localId.startsWith("local")) {
                    // This changes the passed News object in place. substring(6) drops "local"
                    // plus one separator character, so "local:123" becomes "123".
                    news.setNewsid(localId.substring(6));
                }
                if (news.getEnablebodyurl() == null) {
                    // Also written back into the News object, so callers see 0 instead of null
                    // afterwards.
                    news.setEnablebodyurl(0);
                }
                if(news.getEnablebodyurl() == 1 ) {
                    UrlRouter ur = new UrlRouter(context);
                    if (!ur.handleUrl(news.getUrl())) {
                        CommonWebViewActivity.startActivity(context, news.getNewsid(), news.getUrl(), "", "", false, true);
                    }
                    break;
                }
                else {
                    // Unlike openNewsDetail, this path carries the topic flag into the detail
                    // screen.
                    NewsDetailActivity.startNewsDetailFromTopic(context, news.getNewsid(), isFromTopic);
                }
                break;
            case 3://视频
                NewsVideoDetailActivity.start(context, localId);
                break;
            case 4://VR
                NewsVrDetailActivity.start(context, localId, isFromTopic);
                break;
            case 5://VR2
                NewsVrBitmapDetailActivity.open(context, localId, isFromTopic);
                break;
            case 1://主播
                LivePageActivity.start(context, localId);
                break;
        }
    }

    /**
     * The same routing as openNewsWithParams, but built from plain values, with the topic flag
     * always false and the News object left untouched.
     */
    public static void openNewsDetail(Context context, String newsid, int modetype, int enableBodyUrl, String bodyurl) {
        if (context == null || TextUtils.isEmpty(newsid))
            return;

        switch (modetype) {
            case 0://图文

                if (newsid.startsWith("http")) {
                    UrlRouter ur = new UrlRouter(context);
                    if (!ur.handleUrl(newsid)) {
                        CommonWebViewActivity.startActivity(context, "000000000", newsid,
                                "", "", false, true);
                    }
                    break;
                }
                String id = newsid;
                if (newsid.startsWith("local")) {
                    id = newsid.substring(6);
                }
                // Any value other than 1, including 0, opens the native detail page for the id
                // with the "local" prefix removed.
                if (enableBodyUrl != 1) {
                    NewsDetailActivity.startNewsDetail(context, id);
                }
                else {
                    UrlRouter ur = new UrlRouter(context);
                    if (!ur.handleUrl(bodyurl)) {
                        CommonWebViewActivity.startActivity(context, id, bodyurl,
                                "", "", false, true);
                    }
                }
                break;
            case 3://视频
                NewsVideoDetailActivity.start(context, newsid);
                break;
            case 4://VR
                NewsVrDetailActivity.start(context, newsid, false);
                break;
            case 5://VR合辑
                NewsVrBitmapDetailActivity.open(context, newsid, false);
                break;
            case 1://主播
                LivePageActivity.start(context, newsid);
                break;
        }

    }

    public static void setLastModifyText(TextView tv, String id) {
        Context context = AppApplication.getContext();
        // An id that was never saved reads as 0L, so the label is based on epoch time 0.
        long lastmodify = PreferenceStore.getInstance(context).getLong("news_local_lastmodify_" + id, 0L);
        CharSequence timeInfo = DateUtils.formatRelativeTime(lastmodify) + "刷新";
        tv.setText(timeInfo);
    }

    public static void setLastModifyLabel(PullToRefreshBase prtb, String id) {
        Context context = AppApplication.getContext();
        long lastmodify = PreferenceStore.getInstance(context).getLong("news_local_lastmodify_" + id, 0L);
        CharSequence timeInfo = DateUtils.formatRelativeTime(lastmodify) + "刷新";
        prtb.getLoadingLayoutProxy().setLastUpdatedLabel(timeInfo);
    }

    public static void saveLastModifyTime(String id) {
        Context context = AppApplication.getContext();
        // Call this after a refresh so that the next label set by either method above shows the
        // new time.
        PreferenceStore.getInstance(context).put("news_local_lastmodify_" + id, Long.valueOf(System.currentTimeMillis()));
    }
}
