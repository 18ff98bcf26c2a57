/*
 * Holds one FAQ entry's title and path; with no setters, only reflection fills them.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;

public class FeedbackFaq extends BaseBean {

    private String title;
    private String path;

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
