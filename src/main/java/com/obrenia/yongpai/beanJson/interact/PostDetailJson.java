/*
 * Combines a single PostDetailBean in posting with one page of PostCommentBean comments in data
 * and long pageTotal and recTotal counts, on top of BaseJson.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostDetailBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 *
 * 帖子评论接口
 *
 */
public class PostDetailJson extends BaseJson{

    private PostDetailBean posting;//帖子内容细节
    /**
     * The comment list is independent of posting; either may be null if its setter never ran, and
     * setData keeps the given list reference.
     */
    private List<PostCommentBean> data;
    private long pageTotal;//总页数
    private long recTotal;//总条数


    public PostDetailBean getPosting() {
        return posting;
    }

    public List<PostCommentBean> getData() {
        return data;
    }

    public long getPageTotal() {
        return pageTotal;
    }

    public long getRecTotal() {
        return recTotal;
    }

    public void setPosting(PostDetailBean posting) {
        this.posting = posting;
    }

    public void setData(List<PostCommentBean> data) {
        this.data = data;
    }

    public void setPageTotal(long pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setRecTotal(long recTotal) {
        this.recTotal = recTotal;
    }
}
