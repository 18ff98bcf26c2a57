/*
 * Holds one page of PostCommentChildBean replies with their page and record counts, on top of
 * BaseJson.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 *
 * 帖子评论回复接口
 *
 */
public class PostChildCommentJson extends BaseJson{

    private List<PostCommentChildBean> data;
    /**
     * Unlike the long totals in PostDetailJson and HotpostListJson, these counts are int, so
     * values above Integer.MAX_VALUE cannot be held here.
     */
    private int pageTotal;//总页数
    private int recTotal;//总条数


    public List<PostCommentChildBean> getData() {
        return data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public int getRecTotal() {
        return recTotal;
    }

    public void setData(List<PostCommentChildBean> data) {
        this.data = data;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setRecTotal(int recTotal) {
        this.recTotal = recTotal;
    }
}
