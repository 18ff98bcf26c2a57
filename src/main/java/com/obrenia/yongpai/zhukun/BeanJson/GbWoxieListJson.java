/*
 * Holds a page of GbWoxieList items with page and record totals, extending MyBaseJson. Its fields
 * are package-private, so classes in this package can set them directly.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.GbWoxieList;

import java.util.List;

public class GbWoxieListJson extends MyBaseJson {
    int pageTotal;
    int recTotal;
    /**
     * Null until setData is called, so callers check it before they iterate.
     */
    List<GbWoxieList> data;

    public List<GbWoxieList> getData() {
        return data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public int getRecTotal() {
        return recTotal;
    }

    public void setData(List<GbWoxieList> data) {
        this.data = data;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setRecTotal(int recTotal) {
        this.recTotal = recTotal;
    }
}
