/*
 * Pairs a list of ParentComment entries with a single GbRecomment held in detail, extending
 * MyBaseJson.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.GbRecomment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;

import java.util.List;

public class RecommendJson extends MyBaseJson {
    List<ParentComment> data;
    /**
     * A single object, not a list, and null until setDetail is called.
     */
    GbRecomment detail;

    public List<ParentComment> getData() {
        return data;
    }

    public GbRecomment getDetail() {
        return detail;
    }

    public void setData(List<ParentComment> data) {
        this.data = data;
    }

    public void setDetail(GbRecomment detail) {
        this.detail = detail;
    }

}
