/*
 * Read-only version record: name, detail text, url and an int type. With no setters, only
 * reflection fills them, and type is 0 until then.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;

public class MyVersion extends BaseBean {

    private String versionName;
    private String detail;
    private String url;
    private int type;

    public String getVersionName() {
        return versionName;
    }

    public String getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
