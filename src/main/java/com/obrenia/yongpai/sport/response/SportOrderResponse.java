/*
 * Sport response carrying a list of UnPayOrderInfo orders along with the inherited return code and
 * message. getItems returns the stored list itself.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.sport.bean.UnPayOrderInfo;

import java.util.List;

public class SportOrderResponse extends BaseSportResponse {
    protected List<UnPayOrderInfo> Items;

    public List<UnPayOrderInfo> getItems() {
        return Items;
    }

    public void setItems(List<UnPayOrderInfo> items) {
        Items = items;
    }
}
