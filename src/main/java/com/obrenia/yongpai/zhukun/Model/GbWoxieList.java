/*
 * Holds one list row with gid, title, url, praise and pinlun counts and an article time, all
 * package-private behind public accessors.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;

public class GbWoxieList extends BaseBean{//共读我写列表实体类
 /**
  * gid is this row's only identifier and is kept as a string.
  */
 String gid;
    String title;
    String url;
    int praise;
    int pinlun;
    /**
     * articletime is stored as given, with no parsing.
     */
    String articletime;

    public String getArticletime() {
        return articletime;
    }

    public String getGid() {
        return gid;
    }

    public int getPinlun() {
        return pinlun;
    }

    public int getPraise() {
        return praise;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setArticletime(String articletime) {
        this.articletime = articletime;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setPinlun(int pinlun) {
        this.pinlun = pinlun;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
