/*
 * Sport response carrying a list of VenueItem entries and a separate TotalNumber count.
 * TotalNumber is stored apart from Items, so it can differ from the list's size, and it is 0 until
 * set.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.sport.bean.VenueItem;

import java.util.List;

/**
 * 获取运动点列表返回响应
 */
public class SportVenuListResponse extends BaseSportResponse{
    protected List<VenueItem> Items;
    protected int TotalNumber;

    public List<VenueItem> getItems() {
        return Items;
    }

    public int getTotalNumber() {
        return TotalNumber;
    }

    public void setItems(List<VenueItem> items) {
        Items = items;
    }

    public void setTotalNumber(int totalNumber) {
        TotalNumber = totalNumber;
    }
}
