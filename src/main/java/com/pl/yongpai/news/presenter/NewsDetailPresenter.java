/*
 * Fetches a news detail list from a caller-supplied URL and hands it to a NewsDataCallback.
 * loadDetail posts the request. The response callback always calls onRefresh before it looks at
 * the result code. On code 0 it parses the JSON body and converts each GetuinewsDetailJson into a
 * News through toNewsList; other codes show the server message as a toast. A thrown error also
 * ends with onRefresh, so every response and every thrown error reaches onRefresh.
 */
package com.pl.yongpai.news.presenter;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.BeanJson.GetuinewsDetailJson;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.news.view.NewsDataCallback;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailPresenter extends BaseComponent {

    private NewsDataCallback listener;
    private Context context6;

    public NewsDetailPresenter(Activity context, NewsDataCallback listener) {
        super(context);
        this.listener = listener;
        this.context6 = context;
    }

    /**
     * Copies each entry field by field into a new News, keeping the list order. A null input
     * yields an empty list rather than null, so showNews never receives null from here. The JSON's
     * update time becomes the News time.
     */
    private List<News> toNewsList(List<GetuinewsDetailJson> list) {
        List<News> newsList = new ArrayList<News>();
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                GetuinewsDetailJson bean = list.get(i);
                News newsItem = new News();
                newsItem.setNewsid(bean.getNewsId());
                newsItem.setTitle(bean.getTitle());
                newsItem.setTb1(bean.getTb1());
                newsItem.setTb2(bean.getTb2());
                newsItem.setTb3(bean.getTb3());
                newsItem.setNewsComments(bean.getNewsComments());
                newsItem.setDisplaymode(bean.getDisplaymode());
                newsItem.setModeType(bean.getModeType());
                newsItem.setLabel(bean.getLabel());
                newsItem.setLabelColor(bean.getLabelColor());
                newsItem.setVideo_image(bean.getVideo_image());
                newsItem.setVideo_url(bean.getVideo_url());
                newsItem.setDuration(bean.getDuration());
                newsItem.setTime(bean.getUpdatetime());
                newsList.add(newsItem);
            }
        }
        return newsList;
    }

    /**
     * Posts with no parameters; all result handling happens in the callback below.
     */
    public void loadDetail(String url) {
        requestSender.post(url, null, new ShakeJsonResponseCallback() {


            @Override
            public void onServerError(int ret, String msg, String json) {
                // Called first for every result code, so the view gets it whether or not data
                // follows.
                listener.onRefresh();
                switch (ret) {


                    case 0:
                        BaseJson<List<GetuinewsDetailJson>> baseJson = new Gson().fromJson(json, new TypeToken<BaseJson<List<GetuinewsDetailJson>>>() {
                        }.getType());
                        // A body that parses to null skips showNews, leaving the view with only
                        // the onRefresh call.
                        if (null != baseJson) {
                            listener.showNews(toNewsList(baseJson.getData()));
                        }

                        break;


                    default:
                        ToastUtil.showToast(context6, msg);
                        break;
                }
            }

            @Override
            public void onError(String json) {
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                listener.onRefresh();
            }
        });
    }
}
