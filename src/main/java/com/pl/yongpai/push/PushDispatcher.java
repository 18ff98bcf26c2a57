/*
 * Routes an app push payload. pushType 2 opens the push list with the payload's header and API.
 * Any other type opens a news detail by mode type, but only when the news id is non-empty. A null
 * payload, or another type with an empty id, does nothing.
 */
package com.pl.yongpai.push;

import android.content.Context;
import android.text.TextUtils;

import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.zhukun.BeanJson.GetuiNewsJson;
import com.pl.yongpai.news.activity.PushListActivity;

public class PushDispatcher {
    public static void dispatchPush(Context context, GetuiNewsJson extra) {
        if (extra != null) { //处理应用自己的推送，
            if (extra.getPushType() == 2) {
                //打开推送列表页面
                PushListActivity.start(context, extra.getHeader(), extra.getApi());
            } else if (!TextUtils.isEmpty(extra.getNewsid())) {
                //打开资讯页面
                NewsNavigator.openNewsDetail(context, extra.getNewsid(), extra.getModeType(), 0, null);
            }
        }
    }
}
