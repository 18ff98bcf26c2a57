/*
 * Holds one list row as a Serializable bean with package-private fields and public accessors.
 * Counters and mode values are ints, while the ids (apart from topicid), times, tag, tag color and
 * the tb1, tb2 and tb3 strings stay as unparsed text. No logic is applied on the way in or out.
 */
package com.obrenia.yongpai.zhukun.Model;

import java.io.Serializable;

/**
 * Unlike the sibling list beans, this one does not extend BaseBean and relies on Serializable
 * alone.
 */
public class GbRead implements Serializable{//共读列表实体类

      /**
       * Fields have no access modifier, so only classes in this package can read or write them
       * directly; everything else goes through the getters and setters.
       */
      int pinlun;
      int praise;
      int popularize;
      int istop;
      int displaymode;
      /**
       * topicid is an int while newsid is a String, so the two identifiers are stored and compared
       * differently.
       */
      int topicid;
      /**
       * updatetime is a raw string, so any sort on it is textual unless a caller parses it first.
       */
      String updatetime;
      String newsid;
      String tagColor;
      String tb3;
      String tb2;
      String tb1;
      String title;
      String tag;

    public int getDisplaymode() {
        return displaymode;
    }

    public int getIstop() {
        return istop;
    }

    public String getNewsid() {
        return newsid;
    }

    public int getPinlun() {
        return pinlun;
    }

    public int getPopularize() {
        return popularize;
    }

    public int getPraise() {
        return praise;
    }

    public String getTag() {
        return tag;
    }

    public String getTagColor() {
        return tagColor;
    }

    public String getTb1() {
        return tb1;
    }

    public String getTb2() {
        return tb2;
    }

    public String getTb3() {
        return tb3;
    }

    public String getTitle() {
        return title;
    }

    public int getTopicid() {
        return topicid;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setDisplaymode(int displaymode) {
        this.displaymode = displaymode;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setPinlun(int pinlun) {
        this.pinlun = pinlun;
    }

    public void setPopularize(int popularize) {
        this.popularize = popularize;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public void setTb1(String tb1) {
        this.tb1 = tb1;
    }

    public void setTb2(String tb2) {
        this.tb2 = tb2;
    }

    public void setTb3(String tb3) {
        this.tb3 = tb3;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
