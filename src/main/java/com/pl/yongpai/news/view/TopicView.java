/*
 * Contract for a topic screen: toggling loading, showing error messages, paged topic news lists
 * and the topic's detail.
 */
package com.pl.yongpai.news.view;

import com.pl.yongpai.news.json.TopicDetailBean;
import com.pl.yongpai.news.json.TopicNewsListJson;

public interface TopicView {
    void showLoading();
    void hideLoading();
    void showError(String message);
    void showTopicNews(TopicNewsListJson newsListJson, int page);
    void showTopicDetail(TopicDetailBean topicDetailBean);
}
