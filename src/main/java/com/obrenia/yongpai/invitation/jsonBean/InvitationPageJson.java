/*
 * Full reply of get_recommend_polite: the BaseJson ret and msg plus a data object and three page
 * counters, all bound by Gson by field name.
 */
package com.obrenia.yongpai.invitation.jsonBean;

import com.obrenia.yongpai.beanJson.BaseJson;

public class InvitationPageJson extends BaseJson{
    private InvitationDataJson data;
    /**
     * The three counters are taken from the server as they arrive; nothing here relates them to
     * each other or to the requested pageSize.
     */
    private int pageTotal;
    private int recTotal;
    private int total;

    public InvitationDataJson getData() {
        return data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public int getRecTotal() {
        return recTotal;
    }

    public int getTotal() {
        return total;
    }

    public void setData(InvitationDataJson data) {
        this.data = data;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setRecTotal(int recTotal) {
        this.recTotal = recTotal;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
