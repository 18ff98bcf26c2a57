/*
 * Holds one page of HotpostBean posts in data with long pageTotal and recTotal counts and a
 * lastModify string, on top of BaseJson.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 热门帖子列表接口
 *
 */
public class HotpostListJson extends BaseJson {

    private String lastModify;
    private long pageTotal;
    private long recTotal;

    /**
     * ConcernListJson extends this class and inherits these fields and accessors, so renaming or
     * retyping one here changes it there as well.
     */
    private List<HotpostBean> data;

    public String getLastModify() {
        return lastModify;
    }

    public long getPageTotal() {
        return pageTotal;
    }

    public long getRecTotal() {
        return recTotal;
    }

    public List<HotpostBean> getData() {
        return data;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public void setPageTotal(long pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setRecTotal(long recTotal) {
        this.recTotal = recTotal;
    }

    public void setData(List<HotpostBean> data) {
        this.data = data;
    }
}
