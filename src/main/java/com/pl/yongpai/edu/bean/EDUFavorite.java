/*
 * One saved favourite: its own id, the news id it points at, a title, an image and an int type.
 * All of these are read-only through getters, with no setters.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class EDUFavorite extends BaseBean {

    private String id;
    private String newsId;
    private String title;
    private String image;
    private int type;

    public String getId() {
        return id;
    }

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
