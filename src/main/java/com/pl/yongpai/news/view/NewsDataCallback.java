/*
 * Callback for a refresh notice and delivery of a loaded news list.
 */
package com.pl.yongpai.news.view;

import com.obrenia.yongpai.bean.News;

import java.util.List;

public interface NewsDataCallback {

    void onRefresh();
    void showNews(List<News> list);
}
