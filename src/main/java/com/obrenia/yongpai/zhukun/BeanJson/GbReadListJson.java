/*
 * Holds a page of GbRead items with record and page totals and a lastModify string, extending
 * MyBaseJson.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.GbRead;

import java.util.List;

public class GbReadListJson extends MyBaseJson {
    /**
     * These fields have package-private access, so code in this package can read or set them
     * without the accessors. Here lastModify is a String, not a long as in DaoduJson.
     */
    String lastModify;
    int recTotal,pageTotal;
    List<GbRead> data;

    public List<GbRead> getData() {
        return data;
    }

    public String getLastModify() {
        return lastModify;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public int getRecTotal() {
        return recTotal;
    }

    public void setData(List<GbRead> data) {
        this.data = data;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setRecTotal(int recTotal) {
        this.recTotal = recTotal;
    }
}
