/*
 * Wraps a list of TopicNews under data on top of what MyBaseJson carries; the list is null until
 * setData is called.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.bean.TopicNews;

import java.util.List;

/**
 * 某个专题下的新闻列表数据JSON
 */
public class TopicNewsListJson extends MyBaseJson {
    private List<TopicNews> data;

    public List<TopicNews> getData() {
        return data;
    }

    public void setData(List<TopicNews> data) {
        this.data = data;
    }
}
