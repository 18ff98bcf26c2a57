/*
 * Carries a list of News items and an image string on top of BaseJson's fields. The setter stores
 * the list reference it is given, and the getter returns that same reference.
 */
package com.pl.yongpai.news.json;

import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class TopicNewsListJson extends BaseJson {
    protected List<News> data;
    protected String     img;

    public List<News> getData() {
        return data;
    }

    public String getImg() {
        return img;
    }

    public void setData(List<News> data) {
        this.data = data;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
