/*
 * A bean that holds only a reward's title and extends BaseBean like the other shake beans.
 */
package com.obrenia.yongpai.shake.json;

import com.obrenia.yongpai.bean.BaseBean;

public class RewardDetail extends BaseBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
