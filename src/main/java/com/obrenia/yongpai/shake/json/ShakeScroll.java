/*
 * Holds one scrolling shake message as two strings, a title and a nickname, with plain accessors.
 */
package com.obrenia.yongpai.shake.json;

import com.obrenia.yongpai.bean.BaseBean;

public class ShakeScroll extends BaseBean {
    private String title;
    private String nickname;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
