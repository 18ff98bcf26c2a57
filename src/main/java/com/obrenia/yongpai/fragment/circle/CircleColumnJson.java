/*
 * Response wrapper whose data field holds the CircleBean columns that CircleHomeFragment turns
 * into pager tabs.
 */
package com.obrenia.yongpai.fragment.circle;

import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class CircleColumnJson extends BaseJson {

    protected List<CircleBean> data;

    public List<CircleBean> getData() {
        return data;
    }

    public void setData(List<CircleBean> data) {
        this.data = data;
    }
}
