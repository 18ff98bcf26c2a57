/*
 * Contract implemented by NewsChannelFragment: receives banner data and numbered news pages with
 * leader rows, flagged as from cache; errors arrive through NetworkErrorHandler.
 */
package com.pl.yongpai.news.view;

import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.iluqiao.bean.NewsLeader;
import com.obrenia.yongpai.zhukun.BeanJson.DaoduJson;
import com.pl.yongpai.base.NetworkErrorHandler;

import java.util.List;

public interface NewsListView extends NetworkErrorHandler {

    void showBanner(DaoduJson daoduJson, boolean showCache);

    void showNewsPage(List<News> news, List<NewsLeader> leaderList, int page, boolean fromCache);
}
