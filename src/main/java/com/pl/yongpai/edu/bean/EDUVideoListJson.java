/*
 * One video list entry: news id, title, image and int type, exposed only through getters. These
 * are the same fields as EDUFavorite without its own id.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class EDUVideoListJson extends BaseBean {

    private String newsId;
    private String title;
    private String image;
    private int type;

    public String getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }
}
